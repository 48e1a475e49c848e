/*
 * Binds ChatRecordModel rows of a live chat list to two layouts: records with msgType 2 get the
 * voice layout and VoiceHolder, and every other record gets the text layout and LeftHolder. Both
 * holders first call resolveSenderName, which picks the display name and may write the sender's
 * icon and nickname back into the model. They then reset every status, translation and highlight
 * view from the model's fields. Click and long-click handlers look the model up in dataArrayList
 * by adapterPosition when the event fires, not when the row was bound.
 */
package com.ralsaren.cn.ui.space.adapter

import android.support.v7.widget.RecyclerView
import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.ChatRecordModel
import com.ralsaren.greendao.model.FriendInfo
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class LiveChatAdapter(context: Context?, private var friendInfos: Map<String, FriendInfo>?) : RecycleBaseAdapter<ChatRecordModel, BaseViewHolder<ChatRecordModel>>() {
  /**
   * msgType is compared with selfViewType directly, so a record's msgType of 2 doubles as the
   * voice view type, and any other msgType maps to 1.
   */
  private val selfViewType = 2
  private val otherViewType = 1

  /**
   * Read once when the adapter is built; myIcon and myNickName are never reassigned here, so later
   * profile changes are not seen by this adapter.
   */
  val myUid: String = AppUtils.instance.getUid()
  private var myIcon = AppUtils.instance.getAvatar()
  private var myNickName: String = AppUtils.instance.getNickName()

  /**
   * Sender whose name is drawn in add_note_color instead of the default blue; only bind reads it,
   * so a change shows only on rows bound afterwards.
   */
  var selectedUid: String? = null
  var itemClickListener: ((ChatRecordModel, Int) -> Unit)? = null
  var translateClickListener: ((ChatRecordModel, Int) -> Unit)? = null
  /**
   * Both holders pass the model, its position, the pressed view and the constant 8.
   */
  var itemLongClickListener: ((ChatRecordModel, Int, View, Int) -> Unit)? = null
  /**
   * Voice bubble widths in pixels; they stay 0 when the adapter gets a null context, and
   * VoiceHolder.bind then computes them from the view's context.
   */
  private var minVoiceWidth = 0
  private var maxVoiceWidth = 0
  var context: Context? = context
      private set

  init {
    context?.let {
      minVoiceWidth = it.dipToPx(45f).toInt()
      // Example, if dipToPx gives 135 px for 45 dp and 360 px for 120 dp on a 1080 px wide screen:
      // 864 - 360 - 135 = 369 px of extra room above the minimum.
      maxVoiceWidth = (ScreenUtil.getScreenWidth(it) * 0.8).toInt() - it.dipToPx(120f).toInt() - minVoiceWidth
    }
  }

  override fun getItemViewType(position: Int): Int {
    // A null item falls back to the base class's type, which onCreateViewHolder treats as a text
    // row unless it equals 2.
    val data = getItem(position) as ChatRecordModel?
    return if (data != null) {
      if (selfViewType == data.msgType) {
        selfViewType
      } else {
        otherViewType
      }
    } else {
      super.getItemViewType(position)
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder<ChatRecordModel>, position: Int) {
    holder.bind(getItem(position) as ChatRecordModel, position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChatRecordModel> {
    val holder: BaseViewHolder<ChatRecordModel>
    if (viewType == selfViewType) {
      val view = layoutInflater.inflate(R.layout.adapter_live_voice, parent, false)
      holder = VoiceHolder(view)
    } else {
      val view = layoutInflater.inflate(R.layout.adapter_live_chat, parent, false)
      holder = LeftHolder(view)
    }
    return holder
  }

  /**
   * Own messages use myNickName when it is not blank and copy the name and icon into the model.
   * Friends use friendMark when it is not blank, otherwise nickname, and may get the friend's
   * icon. Unknown senders keep model.sendNickName.
   */
  private fun resolveSenderName(model: ChatRecordModel): String? {
    var senderName = model.sendNickName
    if (TextUtils.equals(model.sendUid, myUid)) {
      if (myIcon.isNotBlank()) {
        model.sendIcon = myIcon
      }
      if (myNickName.isNotBlank()) {
        senderName = myNickName
      }
      model.sendNickName = senderName
    } else {
      val friendInfo = friendInfos?.get(model.sendUid)
      if (friendInfo != null) {
        if (!friendInfo.imgUrl.isNullOrBlank()) {
          model.sendIcon = friendInfo.imgUrl
        }
        if (!friendInfo.friendMark.isNullOrBlank()) {
          senderName = friendInfo.friendMark
        } else {
          senderName = friendInfo.nickname
        }
      }
    }
    return senderName
  }

  inner class LeftHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
    private val contentTv = itemView.findViewById<CustomTextView>(R.id.content_tv)
    private val contentLine = itemView.findViewById<View>(R.id.content_line)
    private val translateTv = itemView.findViewById<CustomTextView>(R.id.translateTv)
    private val sendFailureIv = itemView.findViewById<ImageView>(R.id.sendFailureIv)
    private val sendProgressBar = itemView.findViewById<ProgressBar>(R.id.sendProgressBar)

    override fun bind(model: ChatRecordModel, position: Int) {
      // The prefix length marks where the name span ends; it includes the full-width colon.
      val namePrefix = resolveSenderName(model) + "："
      // Share records (msgType 4) show a formatted share message built from shareName instead of
      // content.
      val content = namePrefix + if (model.msgType == 4) {
        context?.getString(R.string.live_share_living_room_view, model.shareName)
      }else {
        model.content
      }
      val spannableString = SpannableString(content)
      // The name is add_note_color for the selected sender and blue otherwise; a shared room name
      // is blue in both cases.
      if (TextUtils.equals(model.sendUid, selectedUid)) {
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(IMApplication.getContext(), R.color.add_note_color)), 0, namePrefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (model.msgType == 4) {
          val shareSpan = ForegroundColorSpan(ContextCompat.getColor(IMApplication.getContext(), R.color.color_blue_35b5f))
          val start = content.indexOf(model.shareName)
          spannableString.setSpan(shareSpan, start, start + model.shareName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      } else {
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(IMApplication.getContext(), R.color.color_blue_35b5f))
        spannableString.setSpan(colorSpan, 0, namePrefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if(model.msgType == 4){
          val start = content.indexOf(model.shareName)
          // a span instance covers a single range, so the share name needs its own
          val shareSpan = ForegroundColorSpan(ContextCompat.getColor(IMApplication.getContext(), R.color.color_blue_35b5f))
          spannableString.setSpan(shareSpan, start, start + model.shareName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
      }
      contentTv.text = spannableString
      // A translation is shown only when it exists and model.from differs from translateType.
      // INVISIBLE keeps the divider's space, while GONE removes the translation view.
      if (!TextUtils.isEmpty(model.translateContent) && !TextUtils.equals(model.from , model.translateType)) {
        contentLine.visibility = View.VISIBLE
        translateTv.visibility = View.VISIBLE
        translateTv.text = model.translateContent
      } else {
        contentLine.visibility = View.INVISIBLE
        translateTv.visibility = View.GONE
      }
      // statusCode 2 shows the failure icon and 3 the progress bar. Both branches set visibility
      // because recycled holders keep the previous row's state.
      if (2 == model.statusCode) {
        sendFailureIv.visibility = View.VISIBLE
      } else {
        sendFailureIv.visibility = View.GONE
      }
      if (3 == model.statusCode) {
        sendProgressBar.visibility = View.VISIBLE
      } else {
        sendProgressBar.visibility = View.GONE
      }
    }

    init {
      contentTv.setOnLongClickListener {
        // Returning false leaves the long click unconsumed.
        itemLongClickListener?.invoke(dataArrayList[adapterPosition] as ChatRecordModel, adapterPosition, it, 8)
        false
      }
    }
  }

  inner class VoiceHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
    private val voiceContentTv = itemView.findViewById<CustomTextView>(R.id.voice_content_tv)
    private val voiceContentLine = itemView.findViewById<View>(R.id.voice_content_line)
    private val voiceTranslateTv = itemView.findViewById<CustomTextView>(R.id.voiceTranslateTv)
    private val voiceSendFailureIv = itemView.findViewById<ImageView>(R.id.voiceSendFailureIv)
    private val sendVoiceProgressBar = itemView.findViewById<ProgressBar>(R.id.sendVoiceProgressBar)
    private val nameTv = itemView.findViewById<CustomTextView>(R.id.nameTv)
    private val voiceIv = itemView.findViewById<ImageView>(R.id.voiceIv)
    private val timeTv = itemView.findViewById<CustomTextView>(R.id.timeTv)
    private val voiceBg = itemView.findViewById<LinearLayout>(R.id.voiceBg)
    private val voiceContentBg = itemView.findViewById<View>(R.id.voice_content_bg)
    private val voiceGif = itemView.findViewById<GifImageView>(R.id.playVoiceGif)
    private val unreadView = itemView.findViewById<View>(R.id.unreadView)
    /**
     * The layout's GifImageView must already hold a GifDrawable, or this cast throws when the
     * holder is created.
     */
    private val voiceGifDrawable = voiceGif.drawable as GifDrawable
    private val translateLoadingGif = itemView.findViewById<GifImageView>(R.id.translateLoadingGif)
    private val translateLoadingDrawable = translateLoadingGif.drawable as GifDrawable
    private val translateFailureBg = itemView.findViewById<View>(R.id.translateFailureBg)
    private val translateFailureTv = itemView.findViewById<CustomTextView>(R.id.translateFailureTv)
    private val translateLoadingIv = itemView.findViewById<ImageView>(R.id.translateLoadingIv)
    private val voiceLengthView = itemView.findViewById<ConstraintLayout>(R.id.voiceLengthView)

    init {
      // Tapping the bubble reports the record through itemClickListener, and tapping the
      // translation-failure area reports it through translateClickListener.
      voiceBg.setOnClickListener { itemClickListener?.invoke(dataArrayList[adapterPosition] as ChatRecordModel, adapterPosition) }
      voiceBg.setOnLongClickListener {
        itemLongClickListener?.invoke(dataArrayList[adapterPosition] as ChatRecordModel, adapterPosition, it, 8)
        // The long click is consumed only when a listener is set, so a handled long press does not
        // also trigger the bubble's click.
        itemLongClickListener != null
      }
      translateFailureBg.setOnClickListener { translateClickListener?.invoke(dataArrayList[adapterPosition] as ChatRecordModel, adapterPosition) }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(model: ChatRecordModel, position: Int) {
      val senderName = resolveSenderName(model)
      val lp = voiceLengthView.layoutParams
      // With the example values, a 10-second record is 369 / 29 = 12 (integer division) × 9 + 135
      // = 243 px wide, and 30 seconds gives 483 px. Durations of 0 or 1 use the 135 px minimum.
      if (model.durations <= 1) {
        if(minVoiceWidth == 0){
          minVoiceWidth = voiceLengthView.context.dipToPx(45f).toInt()
        }
        lp.width = minVoiceWidth
      }else {
        // This recomputes both widths whenever either is still 0, using the same formula as the
        // adapter's init block.
        if(minVoiceWidth == 0 || maxVoiceWidth == 0) {
          minVoiceWidth = voiceLengthView.context.dipToPx(45f).toInt()
          maxVoiceWidth = (ScreenUtil.getScreenWidth(voiceLengthView.context) * 0.8).toInt() - voiceLengthView.context.dipToPx(120f).toInt() - minVoiceWidth
        }
        // bubble grows in equal steps per second of duration
        lp.width = maxVoiceWidth / 29 * (model.durations - 1) + minVoiceWidth
      }
      voiceLengthView.layoutParams = lp
      // The unread dot shows only on other people's records whose readStatus is not 1.
      if (model.readStatus == 1 || TextUtils.equals(model.sendUid,myUid)) {
        unreadView.visibility = View.GONE
      }else {
        unreadView.visibility = View.VISIBLE
      }
      // A null name leaves only the colon.
      nameTv.text = "${senderName ?: ""}："
      if (TextUtils.equals(model.sendUid, selectedUid)) {
        nameTv.setTextColorRes(R.color.add_note_color)
      } else {
        nameTv.setTextColorRes(R.color.color_blue_35b5f)
      }
      // Recognized text and its translation appear only when content is not blank. Unlike
      // LeftHolder, the translation here does not depend on from or translateType.
      if (!model.content.isNullOrBlank()) {
        voiceContentBg.visibility = View.VISIBLE
        voiceContentTv.visibility = View.VISIBLE
        voiceContentTv.text = model.content
        if (!TextUtils.isEmpty(model.translateContent)) {
          voiceContentLine.visibility = View.VISIBLE
          voiceTranslateTv.visibility = View.VISIBLE
          voiceTranslateTv.text = model.translateContent
        } else {
          voiceContentLine.visibility = View.INVISIBLE
          voiceTranslateTv.visibility = View.GONE
        }
      } else {
        voiceContentBg.visibility = View.GONE
        voiceContentTv.visibility = View.GONE
        voiceContentLine.visibility = View.GONE
        voiceTranslateTv.visibility = View.GONE
      }
      // The duration and an apostrophe are passed as arguments to string_add_format.
      timeTv.text = timeTv.context.getString(R.string.string_add_format, model.durations.toString(), "'")
      if (2 == model.statusCode) {
        voiceSendFailureIv.visibility = View.VISIBLE
      } else {
        voiceSendFailureIv.visibility = View.GONE
      }
      if (3 == model.statusCode) {
        sendVoiceProgressBar.visibility = View.VISIBLE
      } else {
        sendVoiceProgressBar.visibility = View.GONE
      }
      // The playing animation is stopped explicitly when isPlay is false, so a recycled holder
      // does not keep animating another row's record.
      if (model.isPlay) {
        voiceGif.visibility = View.VISIBLE
        voiceIv.visibility = View.GONE
        voiceGifDrawable.start()
      } else {
        voiceGif.visibility = View.GONE
        voiceIv.visibility = View.VISIBLE
        voiceGifDrawable.stop()
      }
      // statusCode 6 shows discern_failure and 5 shows translate_failure. While isAgainTranslate
      // is set, the animated loading image replaces the static icon.
      if (model.statusCode == 5 || model.statusCode == 6) {
        translateFailureBg.visibility = View.VISIBLE
        translateFailureTv.visibility = View.VISIBLE
        translateFailureTv.setText(when(model.statusCode){
          6 -> R.string.discern_failure
          else -> R.string.translate_failure
        })
        if (model.isAgainTranslate) {
          translateLoadingIv.visibility = View.GONE
          translateLoadingGif.visibility = View.VISIBLE
          translateLoadingDrawable.start()
        } else {
          translateLoadingIv.visibility = View.VISIBLE
          translateLoadingGif.visibility = View.GONE
          translateLoadingDrawable.stop()
        }
      } else {
        translateFailureBg.visibility = View.GONE
        translateFailureTv.visibility = View.GONE
        translateLoadingIv.visibility = View.GONE
        translateLoadingGif.visibility = View.GONE
      }
    }
  }
}
