/*
 * Shows a list of chat records in a RecyclerView, choosing one of four row layouts by whether a
 * record is a voice message (msgType 2) and whether its sender matches the current user id.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the record to that holder's bind. Every holder calls updateTimeLabel,
 * which shows a year-month header only where an item's month differs from the next item's.
 * Group-owner state is set from outside and read only during bind, so it affects rows bound after
 * it changes. Voice rows pass bubble taps to itemClickListener.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.ChatRecordModel
import java.text.SimpleDateFormat
import java.util.Locale
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class ChatRecordAdapter : RecycleBaseAdapter<ChatRecordModel, BaseViewHolder<ChatRecordModel>>() {
    private val dateFormat = SimpleDateFormat("yyyy年MM月", Locale.CHINESE)
    private val leftType = 1
    private val rightType = 2
    private val leftVoiceType = 3
    private val rightVoiceType = 4
    /**
     * Read once when the adapter is built; every row is sorted into left or right by comparing its
     * sender against this value.
     */
    private val currentUid: String
    /**
     * Compared with each left row's sender to decide whether that row shows the owner badge.
     */
    private var groupOwnerUid: String? = null
    /**
     * Right rows show the badge from this flag alone, because every right row was sent by the
     * current user.
     */
    private var groupOwner = false
    /**
     * Only the two voice holders call this, passing the tapped record and its adapter position.
     */
    public var itemClickListener: ((ChatRecordModel, Int) -> Unit)? = null

    init {
        currentUid = AppUtils.instance.getCurrentUid()
    }


    /**
     * Any view type other than the four known ones falls back to the left text layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChatRecordModel> {
        val holder: BaseViewHolder<ChatRecordModel>
        if (viewType == leftType) {
            val view = layoutInflater.inflate(R.layout.adapter_chat_record_left, parent, false)

            holder = LeftHolder(view)
        } else if (viewType == rightType) {
            val view = layoutInflater.inflate(R.layout.adapter_chat_record_right, parent, false)

            holder = RightHolder(view)
        } else if (viewType == leftVoiceType) {
            val view = layoutInflater.inflate(R.layout.adapter_chat_record_voice_left, parent, false)

            holder = LeftVoiceHolder(view)
        } else if (viewType == rightVoiceType) {
            val view = layoutInflater.inflate(R.layout.adapter_chat_record_voice_right, parent, false)

            holder = RightVoiceHolder(view)
        } else {
            val view = layoutInflater.inflate(R.layout.adapter_chat_record_left, parent, false)

            holder = LeftHolder(view)
        }

        return holder
    }

    /**
     * For example, a record with msgType 2 whose sendUid equals currentUid gives rightVoiceType
     * (4). A record with another msgType from someone else gives leftType (1). A null item also
     * gives leftType.
     */
    override fun getItemViewType(position: Int): Int {
        val model = getItem(position) as ChatRecordModel?

        if (null != model) {
            if (model.msgType == 2) {
                return if (TextUtils.equals(model.sendUid, currentUid)) rightVoiceType else leftVoiceType
            }
            return if (TextUtils.equals(model.sendUid, currentUid)) rightType else leftType
        }


        return leftType
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ChatRecordModel>, position: Int) {
        holder.bind(getItem(position), position)
    }

    /**
     * The header marks the last item of each run of same-month items in list order. With three
     * items in months A, A, B, position 0 is hidden because it matches position 1. Position 1 is
     * shown because it differs from position 2. Position 2 is shown because it is last.
     */
    private fun updateTimeLabel(position: Int, view: TextView) {
        val model = getItem(position) as ChatRecordModel?

        if (model == null) {
            return
        }

        // The last item has no next item to compare with, so it always shows its month.
        if (position == itemCount - 1) {
            view.visibility = View.VISIBLE
            view.text = dateFormat.format(model.createdOn)

            return
        } else if (position + 1 < itemCount) {
            // Reads the neighbour straight from data rather than through getItem, and casts it to
            // a non-null model.
            val nextModel = data[position + 1] as ChatRecordModel

            val timeString = dateFormat.format(model.createdOn)

            if (!TextUtils.equals(timeString, dateFormat.format(nextModel.createdOn))) {
                view.visibility = View.VISIBLE
                view.text = timeString

                return
            }
        }

        // Setting GONE here also clears a header that a recycled view showed for an earlier item.
        view.visibility = View.GONE
    }

    /**
     * Text message from another user: avatar, nickname, content, owner badge and month header.
     */
    inner class LeftHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        private val headIv: ImageView
        private val groupOwnerIv: ImageView
        private val nameTv: CustomTextView
        private val contentTv: CustomTextView
        private val timeTv: CustomTextView

        init {
            headIv = itemView.findViewById(R.id.left_head_iv)
            groupOwnerIv = itemView.findViewById<View>(R.id.left_group_owner_iv) as ImageView
            nameTv = itemView.findViewById(R.id.name_tv)
            contentTv = itemView.findViewById(R.id.left_content_tv)
            timeTv = itemView.findViewById(R.id.time_tv)
        }

        override fun bind(model: ChatRecordModel, position: Int) {
            // The badge shows when the sender is the stored group owner. TextUtils.equals also
            // returns true when both values are null.
            groupOwnerIv.visibility = if (TextUtils.equals(model.sendUid, getGroupOwnerUid())) View.VISIBLE else View.GONE

            headIv.loadImage(model.sendIcon, R.mipmap.icon_head_pic)
            nameTv.text = model.sendNickName
            contentTv.text = model.content

            updateTimeLabel(position, timeTv)
        }
    }

    /**
     * Text message sent by the current user. There is no nickname view, and the badge follows the
     * adapter-wide groupOwner flag.
     */
    inner class RightHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        private val headIv: ImageView
        private val groupOwnerIv: ImageView
        private val contentTv: CustomTextView
        private val timeTv: TextView

        init {
            headIv = itemView.findViewById(R.id.my_head_iv)
            groupOwnerIv = itemView.findViewById<View>(R.id.my_group_owner_iv) as ImageView
            contentTv = itemView.findViewById(R.id.my_content_tv)
            timeTv = itemView.findViewById(R.id.my_time_tv)
        }

        override fun bind(model: ChatRecordModel, position: Int) {
            groupOwnerIv.visibility = if (isGroupOwner()) View.VISIBLE else View.GONE

            headIv.loadImage(model.sendIcon, R.mipmap.icon_head_pic)
            contentTv.text = model.content

            updateTimeLabel(position, timeTv)
        }
    }

    /**
     * Voice message from another user. The bubble width grows with the duration, and a GIF
     * replaces the static icon while the record is marked as playing.
     */
    inner class LeftVoiceHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        private val headIv: ImageView
        private val groupOwnerIv: ImageView
        private val nameTv: CustomTextView
        private val voiceBg: View
        private val timeTv: CustomTextView
        private val playGif: GifImageView
        private val gifDrawable: GifDrawable
        private val voiceIcon: ImageView
        private val voiceTimeTv: TextView

        init {
            headIv = itemView.findViewById(R.id.left_voice_head_iv)
            groupOwnerIv = itemView.findViewById<View>(R.id.left_voice_group_owner_iv) as ImageView
            nameTv = itemView.findViewById(R.id.voice_name_tv)
            voiceBg = itemView.findViewById(R.id.leftVoiceBg)
            timeTv = itemView.findViewById(R.id.leftTimeTv)
            playGif = itemView.findViewById(R.id.playVoiceLeftGif)
            // Assumes the layout gives the GifImageView a GifDrawable; any other drawable makes
            // this cast throw when the holder is created.
            gifDrawable = playGif.drawable as GifDrawable
            voiceIcon = itemView.findViewById(R.id.leftVoiceIv)
            voiceTimeTv = itemView.findViewById(R.id.left_voice_time_tv)


            voiceBg.setOnClickListener {
                // Checks adapterPosition against both NO_POSITION (-1) and the current data size
                // before indexing data.
                if (itemClickListener != null && adapterPosition >= 0 && adapterPosition < data.size) {
                    // Like the right holder, adapterPosition is bounds-checked before indexing
                    // data.
                    itemClickListener!!(data[adapterPosition]!! as ChatRecordModel, adapterPosition)
                }
            }
        }

        override fun bind(model: ChatRecordModel, position: Int) {
            groupOwnerIv.visibility = if (TextUtils.equals(model.sendUid, getGroupOwnerUid())) View.VISIBLE else View.GONE

            headIv.loadImage(model.sendIcon, R.mipmap.icon_head_pic)
            nameTv.text = model.sendNickName

            val lp = voiceBg.layoutParams

            when {
                // Maps the duration to a bubble width: 66dp at 1 second or less, 248dp at 30 or
                // more, otherwise 66dp plus 182dp/28 per second. For 15 seconds that is 66 + 6.5 ×
                // 15 = 163.5dp, converted to pixels and truncated.
                model.durations <= 1 -> {
                    lp.width = dipToPx(voiceBg.context, 66F).toInt()
                }
                model.durations >= 30 -> {
                    lp.width = dipToPx(voiceBg.context, 248F).toInt()
                }
                else -> {
                    val miniWidth = dipToPx(voiceBg.context, 66F)//第一秒最小宽度

                    val minWidthTwo = dipToPx(voiceBg.context, 248F) - miniWidth//最短秒数到最长秒数

                    lp.width = (miniWidth + minWidthTwo / 28 * model.durations).toInt()
                }
            }

            // Assigning the params back makes the view lay itself out again with the new width.
            voiceBg.layoutParams = lp

            // Passes the seconds and an apostrophe into string_add_format to build the duration
            // text.
            timeTv.text = timeTv.context.getString(R.string.string_add_format, model.durations.toString(), "'")

            // Comparing with true means a null isPlay counts as stopped.
            if (model.isPlay == true) {
                //正在播放
                voiceIcon.visibility = View.GONE
                playGif.visibility = View.VISIBLE
                // Both branches set the icon, the GIF visibility and the animation on every bind,
                // so a recycled row does not keep the state of the record it showed before.
                gifDrawable.start()
            } else {
                //停止播放
                voiceIcon.visibility = View.VISIBLE
                playGif.visibility = View.GONE
                gifDrawable.stop()
            }

            // The month header goes in voiceTimeTv, because timeTv already holds the duration.
            updateTimeLabel(position, voiceTimeTv)
        }
    }

    /**
     * Voice message sent by the current user. It uses the same width and playback logic as
     * LeftVoiceHolder, with the badge taken from the groupOwner flag.
     */
    inner class RightVoiceHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        private val headIv: ImageView
        private val groupOwnerIv: ImageView
        private val voiceBg: View
        private val timeTv: CustomTextView
        private val playGif: GifImageView
        private val gifDrawable: GifDrawable
        private val voiceIcon: ImageView
        private val voiceTimeTv: TextView

        init {
            headIv = itemView.findViewById(R.id.my_voice_head_iv)
            groupOwnerIv = itemView.findViewById<View>(R.id.my_voice_group_owner_iv) as ImageView
            voiceBg = itemView.findViewById(R.id.rightVoiceBg)
            timeTv = itemView.findViewById(R.id.rightTimeTv)
            voiceIcon = itemView.findViewById(R.id.rightVoiceIv)
            playGif = itemView.findViewById(R.id.playVoiceRightGif)
            gifDrawable = playGif.drawable as GifDrawable
            voiceTimeTv = itemView.findViewById(R.id.right_voice_time_tv)

            // In the gif library, a loop count of 0 means the animation repeats without end. Only
            // this holder sets it.
            gifDrawable.loopCount = 0

            // The bounds check matters after the list shrinks, when a stale adapterPosition could
            // point past the end of data.
            voiceBg.setOnClickListener {
                // Guards against an adapterPosition past the end of data, for example after the
                // list shrinks. NO_POSITION (-1) is excluded as well.
                if (adapterPosition >= 0 && adapterPosition < data.size) {
                    if (itemClickListener != null) {
                        itemClickListener!!(data[adapterPosition]!! as ChatRecordModel, adapterPosition)
                    }
                }
            }
        }

        override fun bind(model: ChatRecordModel, position: Int) {
            groupOwnerIv.visibility = if (isGroupOwner()) View.VISIBLE else View.GONE

            headIv.loadImage(model.sendIcon, R.mipmap.icon_head_pic)

            val lp = voiceBg.layoutParams

            // Uses the same duration-to-width mapping as the left voice bubble. With a density of
            // 2, 10 seconds gives 132 + 364/28 × 10 = 262px.
            when {
                model.durations <= 1 -> {
                    lp.width = dipToPx(voiceBg.context, 66F).toInt()
                }
                model.durations >= 30 -> {
                    lp.width = dipToPx(voiceBg.context, 248F).toInt()
                }
                else -> {
                    val miniWidth = dipToPx(voiceBg.context, 66F)//第一秒最小宽度

                    val minWidthTwo = dipToPx(voiceBg.context, 248F) - miniWidth//最短秒数到最长秒数

                    lp.width = (miniWidth + minWidthTwo / 28 * model.durations).toInt()
                }
            }

            voiceBg.layoutParams = lp

            timeTv.text = timeTv.context.getString(R.string.string_add_format, model.durations.toString(), "'")

            if (model.isPlay == true) {
                //正在播放
                voiceIcon.visibility = View.GONE
                playGif.visibility = View.VISIBLE
                gifDrawable.start()
            } else {
                //停止播放
                voiceIcon.visibility = View.VISIBLE
                playGif.visibility = View.GONE
                gifDrawable.stop()
            }

            updateTimeLabel(position, voiceTimeTv)
        }
    }

    /**
     * Only right rows read this flag, and only when they are bound, so rows already on screen keep
     * their badge until they are bound again.
     */
    public fun setGroupOwner(groupOwner: Boolean) {
        this.groupOwner = groupOwner
    }

    public fun isGroupOwner(): Boolean {
        return groupOwner
    }

    /**
     * Left rows compare their sender with this value when they are bound. A null value matches
     * only a null sender.
     */
    public fun setGroupOwnerUid(groupOwnerUid: String?) {
        this.groupOwnerUid = groupOwnerUid
    }

    public fun getGroupOwnerUid(): String? {
        return groupOwnerUid
    }
}
