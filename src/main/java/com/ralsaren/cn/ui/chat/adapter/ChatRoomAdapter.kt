/*
 * Renders a chat conversation in a RecyclerView, choosing one of six row layouts by message kind
 * (text, voice, share) and by whether the sender is the signed-in user. onCreateViewHolder builds
 * the holder for the view type from getItemViewType, and each holder's bind fills it from a
 * ChatRecordModel using the shared theme, group owner, selection and friend-name state. All text
 * rows share one popup menu and one SelectableTextHelper, built in the init block, so the copy,
 * delete, multi-choice and resend buttons act on whichever row last opened a selection. Host
 * screens plug in behaviour only through the nullable callback properties and the select-mode
 * flags, which must be set before rows bind for them to show.
 */
package com.ralsaren.cn.ui.chat.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.highlightText
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.loadRoundImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.select.table.SelectableTextHelper
import com.ralsaren.cn.select.table.TableCallback
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils2
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.greendao.model.ChatRecordModel
import com.ralsaren.greendao.model.FriendInfo
import com.makeramen.roundedimageview.RoundedImageView
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * Holds the list data via RecycleBaseAdapter and reads it through getItem and dataArrayList.
 * context must be non-null, because the init block dereferences it with !! while styling the
 * selection handles. spaceThemeId picks the bubble styling in every bind. friendInfosInDB is only
 * read, in getDisplayName, keyed by sender uid.
 */
class ChatRoomAdapter(context: Context?, spaceThemeId: String, spaceId: String,
                      friendInfosInDB: Map<String, FriendInfo>?) : RecycleBaseAdapter<ChatRecordModel, BaseViewHolder<ChatRecordModel>>() {
    /** 左侧分享消息点击回调 */
    private var onLeftShareClick: ((ChatRecordModel, Int) -> Unit)? = null
    /** 右侧分享消息点击回调 */
    private var onRightShareClick: ((ChatRecordModel, Int) -> Unit)? = null
    /** 左侧头像点击回调 */
    private var onLeftAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /** 右侧头像点击回调 */
    private var onRightAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /**  左侧语音消息头像 */
    private var onLeftVoiceAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /** 右侧语音消息头像 */
    private var onRightVoiceAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /** 左侧分享头像 */
    private var onLeftShareAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /** 右侧分享头像 */
    private var onRightShareAvatarClick: ((ChatRecordModel) -> Unit)? = null
    /** 头像长按回调 */
    private var onAvatarLongClick: ((ChatRecordModel) -> Unit)? = null
    /** 消息中链接点击回调 */
    private var onLinkClick: ((String) -> Unit)? = null
    /** 是否在操作菜单中显示删除与多选 */
    private var multiChoiceEnabled = false
    /** 群主用户 ID，用于在头像旁显示群主标识 */
    private var groupOwnerId: String? = null

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any unmatched
     * code falls back to the incoming text layout.
     */
    private val viewTypeNone = 0x1
    private val viewTypeLeft = 0x1
    private val viewTypeRight = 0x2
    private val viewTypeVoiceLeft = 0x3
    private val viewTypeVoiceRight = 0x4
    private val viewTypeShareLeft = 0x5
    private val viewTypeShareRight = 0x6
    /**
     * Context used to inflate the popup, resolve colours and dp sizes, and reach the clipboard; it
     * can only be set through the constructor.
     */
    var hostContext: Context? = context
        private set
    /**
     * Theme key compared against "1" to "5" in every bind; any other value, including an empty
     * one, gets the default styling. Changing it only affects rows bound afterwards.
     */
    var spaceTheme: String = spaceThemeId
    /** 空间 ID */
    private var spaceId: String = spaceId
    /** 缓存的 FriendInfo 集合（从调用方传入，用于显示备注名或昵称） */
    private var friendInfos: Map<String, FriendInfo>? = friendInfosInDB

    /**
     * Called when an incoming voice row's translation-failure area is tapped, with the model and
     * its adapter position.
     */
    private var onTranslateFailureClick: ((ChatRecordModel, Int) -> Unit)? = null
    /**
     * Called with the model to resend, both from the failed-send icons on outgoing rows and from
     * the popup's resend button.
     */
    private var onResendClick: ((ChatRecordModel) -> Unit)? = null
    /**
     * Only read in this adapter: holders call clearFocus on it before dismissing or starting a
     * selection, so it has effect only if something assigns it.
     */
    private var focusedTextView: CustomTextView? = null

    fun setOnResendClick(callback: ((ChatRecordModel) -> Unit)?) {
        onResendClick = callback
    }

    fun getOnResendClick(): ((ChatRecordModel) -> Unit)? = onResendClick
    fun getFocusedTextView(): CustomTextView? = focusedTextView
    /**
     * Exposes the single shared selection helper so the host can dismiss it, for example when the
     * list scrolls.
     */
    fun getTextHelper() = textHelper

    fun setOnLeftVoiceAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onLeftVoiceAvatarClick = callback
    }

    fun getOnLeftVoiceAvatarClick(): ((ChatRecordModel) -> Unit)? = onLeftVoiceAvatarClick

    /** 语音/分享消息长按回调，参数：(item, position, bubbleView, 左侧 6 / 右侧 8, 消息类型, helper, selectView) */
    private var onVoiceLongClick: ((ChatRecordModel, Int, View, Int, Int, SelectableTextHelper?, ImageView) -> Unit)? = null

    /**
     * Only the voice and share holders call this: voice rows pass message type 2, share rows pass
     * 4, left rows pass 6 and right rows pass 8, and the helper argument is always null.
     */
    fun setOnVoiceLongClick(callback: ((ChatRecordModel, Int, View, Int, Int, SelectableTextHelper?, ImageView) -> Unit)?) {
        onVoiceLongClick = callback
    }

    fun getOnVoiceLongClick(): ((ChatRecordModel, Int, View, Int, Int, SelectableTextHelper?, ImageView) -> Unit)? = onVoiceLongClick

    /** 删除按钮点击回调 */
    private var onDeleteClick: ((ChatRecordModel, Int) -> Unit)? = null
    private var onMultiChoiceClick: (() -> Unit)? = null

    fun setOnLeftShareClick(callback: ((ChatRecordModel, Int) -> Unit)?) {
        onLeftShareClick = callback
    }

    fun getOnLeftShareClick(): ((ChatRecordModel, Int) -> Unit)? = onLeftShareClick

    fun setOnRightShareClick(callback: ((ChatRecordModel, Int) -> Unit)?) {
        onRightShareClick = callback
    }

    fun getOnRightShareClick(): ((ChatRecordModel, Int) -> Unit)? = onRightShareClick

    /**
     * The delete button in the shared popup calls this with the item and index taken from the text
     * helper's position.
     */
    fun setOnDeleteClick(callback: ((ChatRecordModel, Int) -> Unit)?) {
        onDeleteClick = callback
    }

    fun getOnDeleteClick(): ((ChatRecordModel, Int) -> Unit)? = onDeleteClick

    /**
     * Called after the popup's multi-choice button has toggled the selected row, so the host can
     * enter its multi-select UI.
     */
    fun setOnMultiChoiceClick(callback: (() -> Unit)?) {
        onMultiChoiceClick = callback
    }

    fun getOnMultiChoiceClick(): (() -> Unit)? = onMultiChoiceClick

    fun setOnLeftAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onLeftAvatarClick = callback
    }

    fun getOnLeftAvatarClick(): ((ChatRecordModel) -> Unit)? = onLeftAvatarClick

    fun setOnRightAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onRightAvatarClick = callback
    }

    fun getOnRightAvatarClick(): ((ChatRecordModel) -> Unit)? = onRightAvatarClick

    fun setOnAvatarLongClick(callback: ((ChatRecordModel) -> Unit)?) {
        onAvatarLongClick = callback
    }

    fun setOnLinkClick(callback: ((String) -> Unit)?) {
        onLinkClick = callback
    }

    fun getOnLinkClick(): ((String) -> Unit)? = onLinkClick

    /**
     * Read inside the text helper's selection callback each time the menu opens, so a change takes
     * effect the next time a selection is shown; it decides whether delete and multi-choice
     * appear.
     */
    fun setMultiChoiceEnabled(enabled: Boolean) {
        multiChoiceEnabled = enabled
    }

    fun isMultiChoiceEnabled(): Boolean = multiChoiceEnabled

    /**
     * Rows compare each sender uid to this to show the owner badge; nothing is redrawn here, so
     * the badge changes only when rows are rebound.
     */
    fun setGroupOwnerId(userId: String?) {
        groupOwnerId = userId
    }

    fun getGroupOwnerId(): String? = groupOwnerId

    fun setOnRightShareAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onRightShareAvatarClick = callback
    }

    fun getOnRightShareAvatarClick(): ((ChatRecordModel) -> Unit)? = onRightShareAvatarClick

    fun setOnLeftShareAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onLeftShareAvatarClick = callback
    }

    fun getOnLeftShareAvatarClick(): ((ChatRecordModel) -> Unit)? = onLeftShareAvatarClick

    fun setOnRightVoiceAvatarClick(callback: ((ChatRecordModel) -> Unit)?) {
        onRightVoiceAvatarClick = callback
    }

    fun getOnRightVoiceAvatarClick(): ((ChatRecordModel) -> Unit)? = onRightVoiceAvatarClick

    fun setOnTranslateFailureClick(callback: ((ChatRecordModel, Int) -> Unit)?) {
        onTranslateFailureClick = callback
    }

    fun getOnTranslateFailureClick(): ((ChatRecordModel, Int) -> Unit)? = onTranslateFailureClick

    fun setOnVoiceItemClick(callback: ((ChatRecordModel, Int) -> Unit)?) {
        onVoiceItemClick = callback
    }

    fun getOnVoiceItemClick(): ((ChatRecordModel, Int) -> Unit)? = onVoiceItemClick

    // ──────────────── 多选支持 ────────────────

    private var selectMode = false
    /**
     * Messages picked in multi-select, matched by ChatRecordModel equality; toggleItemSelection
     * adds or removes, and bind reads it to draw the check icon.
     */
    private val selectedItems = mutableListOf<ChatRecordModel>()
    /**
     * Set by an outgoing text row's long press and read by the popup's resend button; it stays
     * null until such a long press happens.
     */
    private var selectedModel: ChatRecordModel? = null

    /**
     * 进入/退出多选模式
     */
    val isSelectMode: Boolean
        get() = selectMode

    /**
     * Only flips the flag: it neither clears selectedItems nor rebinds rows, so the host must
     * refresh the list for the choose icons to appear or hide.
     */
    fun setSelectMode(enabled: Boolean) {
        selectMode = enabled
    }

    /**
     * 获取已选中的消息列表
     */
    fun getSelectedItems(): List<ChatRecordModel> = selectedItems

    /** 语音气泡点击回调 */
    private var onVoiceItemClick: ((ChatRecordModel, Int) -> Unit)? = null

    private var resendText: String = IMApplication.getContext().resources.getString(R.string.re_send)

    /**
     * Read once when the adapter is built; getItemViewType compares sendUid with it to put a
     * message on the right side, so a change of account needs a new adapter.
     */
    private val currentUserId = AppUtils.getUserId()

    /**
     * One popup layout serves every row. Kotlin runs property initialisers and init blocks in
     * declaration order, so this inflation and the button lookups below are done before the init
     * block wires them.
     */
    private val popupView = LayoutInflater.from(hostContext).inflate(R.layout.layout_operate_windows, null)
    /**
     * Public so other code can reach the shared menu buttons; the holders reassign the copy,
     * multi-choice and resend listeners each time one is created.
     */
    val copyButton: CustomTextView = popupView.findViewById(R.id.tv_copy)
    val deleteButton: CustomTextView = popupView.findViewById(R.id.tvDeleteMsg)
    val deleteDivider: View = popupView.findViewById(R.id.viewLine_delete)
    val multipleChoiceButton: CustomTextView = popupView.findViewById(R.id.tvMultipleChoice)
    val multipleChoiceDivider: View = popupView.findViewById(R.id.viewLine_multiple_choice)
    val resendButton: CustomTextView = popupView.findViewById(R.id.tvResend)
    val resendDivider: View = popupView.findViewById(R.id.viewLine)

    /**
     * The same builder is handed back to startSelect on every long press, so the selection styling
     * set in init is reused for every row.
     */
    private var textHelperBuilder = SelectableTextHelper.Builder()
    private var textHelper: SelectableTextHelper? = null

    /** 当前用户头像 */
    private var currentUserIcon = AppUtils.getUserIcon()
    private var currentUserNickname = AppUtils.getUserNickname()

    init {
        // textHelper is always null at this point, so the helper and its menu logic are built
        // exactly once per adapter.
        if (textHelper == null) {
            textHelper = textHelperBuilder
                    .setHandleSize(15f)
                    .setHandleColor(ContextCompat.getColor(hostContext!!, R.color.def_bg_cursor))
                    .setSelectedColor(ContextCompat.getColor(hostContext!!, R.color.color_blue_3d3bff))
                    .setPopupView(popupView)
                    .build()
            // Shifts the popup 12dp on both axes away from the selected text; DensityUtils.dp
            // converts for the device density.
            textHelper?.setPopupOffset(DensityUtils.dp(hostContext, 12f), DensityUtils.dp(hostContext, 12f))
            textHelper?.setArrowView(popupView.findViewById<ImageView>(R.id.ivDown))

            // Throttled so a double tap cannot delete twice; the menu is dismissed first, then the
            // item at the helper's position is handed to onDeleteClick. The position must be
            // non-null and inside dataArrayList or the lookup throws.
            deleteButton.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                textHelper?.dismiss()
                onDeleteClick?.invoke(dataArrayList[textHelper?.position!!], textHelper?.position!!)
            }

            // Rebuilds the popup's button set each time the helper reports a selection change;
            // refreshMenu is needed afterwards so the popup measures the new set of visible
            // buttons.
            textHelper?.setOnSelectedListener(object : TableCallback {
                override fun setSelected(isShow: Boolean, table: Int) {
                    // With multi-choice on and table 2 shown, resend, delete and multi-choice all
                    // appear; in every other case delete and multi-choice show and resend hides.
                    // The delete divider is left as it was in this branch.
                    if (multiChoiceEnabled) {
                        if (table == 2 && isShow) {
                            resendButton.visibility = View.VISIBLE
                            resendDivider.visibility = View.VISIBLE
                            deleteButton.visibility = View.VISIBLE
                            multipleChoiceButton.visibility = View.VISIBLE
                            multipleChoiceDivider.visibility = View.VISIBLE
                        } else {
                            deleteButton.visibility = View.VISIBLE
                            multipleChoiceButton.visibility = View.VISIBLE
                            multipleChoiceDivider.visibility = View.GONE
                            resendButton.visibility = View.GONE
                            resendDivider.visibility = View.VISIBLE
                        }
                    } else {
                        // With multi-choice off, only the resend button and its divider can
                        // appear, and only for table 2 while shown; otherwise every menu button
                        // and divider is hidden, leaving copy alone.
                        if (table == 2 && isShow) {
                            resendButton.visibility = View.VISIBLE
                            resendDivider.visibility = View.VISIBLE
                            deleteButton.visibility = View.GONE
                            deleteDivider.visibility = View.GONE
                            multipleChoiceButton.visibility = View.GONE
                            multipleChoiceDivider.visibility = View.GONE
                        } else {
                            resendButton.visibility = View.GONE
                            resendDivider.visibility = View.GONE
                            deleteButton.visibility = View.GONE
                            deleteDivider.visibility = View.GONE
                            multipleChoiceButton.visibility = View.GONE
                            multipleChoiceDivider.visibility = View.GONE
                        }
                    }
                    textHelper?.refreshMenu()
                }

                // Selected-text updates are ignored; the copy button reads selectedText directly
                // from the helper instead.
                override fun showText(text: CharSequence) {}
            })
        }
    }

    /**
     * Maps each view type from getItemViewType to its layout and holder; an unknown type falls
     * back to the incoming text row so the list never fails to inflate.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ChatRecordModel> {
        val holder: BaseViewHolder<ChatRecordModel> = when (viewType) {
            viewTypeLeft -> LeftHolder(layoutInflater
                    .inflate(R.layout.adapter_chat_room_left, parent, false))
            viewTypeRight -> RightHolder(layoutInflater
                    .inflate(R.layout.adapter_chat_room_right, parent, false))
            viewTypeVoiceLeft -> LeftVoiceHolder(layoutInflater
                    .inflate(R.layout.adapter_chat_room_voice_left, parent, false))
            viewTypeVoiceRight -> RightVoiceHolder(layoutInflater
                    .inflate(R.layout.adapter_chat_room_voice_right, parent, false))
            viewTypeShareLeft -> LeftShareMsgHolder(layoutInflater.inflate(R.layout.adapter_chat_room_left_share_suc_msg, parent, false))
            viewTypeShareRight -> RightShareMsgHolder(layoutInflater.inflate(R.layout.adapter_chat_room_right_share_suc_msg, parent, false))
            else -> LeftHolder(layoutInflater
                    .inflate(R.layout.adapter_chat_room_left, parent, false))
        }
        return holder
    }

    /**
     * Every holder is recycled, so padding is set on both branches: only the last row gets a 10dp
     * top gap, for example position 19 when itemCount is 20, and all others are reset to zero.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<ChatRecordModel>, position: Int) {
        val itemView: View = holder.itemView
        if (position == itemCount - 1) {
            val dip: Int = itemView.context.dipToPx(10f).toInt()
            itemView.setPadding(0, dip, 0, 0)
        } else {
            itemView.setPadding(0, 0, 0, 0)
        }
        // bind runs before the avatar long press is wired, so the listener captures the same item
        // that was just drawn.
        holder.bind(getItem(position), position)

        // Copied to a local so it can be smart-cast and the closure keeps the callback present at
        // bind time.
        val avatarLongClick = onAvatarLongClick
        // Only incoming rows implement HeadImageHolder, so outgoing avatars never get this long
        // press; a null callback leaves any earlier listener on a recycled view in place.
        if (avatarLongClick != null && holder is HeadImageHolder) {
            val item = getItem(position)
            holder.getHeadImageView().setOnLongClickListener {
                avatarLongClick(item)
                true
            }
        }
    }

    /**
     * Chooses the row kind from msgType and the side from the sender. For example, msgType 2 with
     * sendUid equal to currentUserId gives viewTypeVoiceRight (4), msgType 4 from another user
     * gives viewTypeShareLeft (5), and any other msgType is a text row.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ChatRecordModel? = getItem(position)
        return if (item != null) if (item.msgType == 2) run {
            if (TextUtils.equals(item.sendUid, currentUserId)) viewTypeVoiceRight
            else {
                viewTypeVoiceLeft
            }
        } else if (item.msgType == 4) run {
            if (TextUtils.equals(item.sendUid, currentUserId)) viewTypeShareRight
            else {
                viewTypeShareLeft
            }
        } else {
            if (TextUtils.equals(item.sendUid, currentUserId)) viewTypeRight
            else {
                viewTypeLeft
            }
        } else {
            // A null item is drawn as an incoming text row.
            viewTypeLeft
        }
    }

    /**
     * 根据 sendUid 从缓存的 FriendInfo 中获取显示名称
     * 优先使用备注名（friendMark），其次昵称
     * 如果 FriendInfo 中的头像 URL 非空，也更新到 ChatRecordModel 中用于显示
     */
    private fun getDisplayName(model: ChatRecordModel): String? {
        // Looks the sender up in the friend map; with no map or no entry the stored sendNickName
        // is returned unchanged.
        val friendInfo = friendInfos?.get(model.sendUid)
        if (friendInfo != null) {
            // 如果 FriendInfo 中的头像 URL 非空，更新到 model 中
            if (friendInfo.getImgUrl().isNullOrBlank().not()) {
                // Side effect: overwrites the model's sendIcon so the later loadImage in bind uses
                // the friend's current avatar.
                model.sendIcon = friendInfo.getImgUrl()
            }
            // 优先使用备注名，其次昵称
            return if (friendInfo.getFriendMark().isNullOrBlank().not()) {
                friendInfo.getFriendMark()
            } else {
                friendInfo.getNickname()
            }
        }
        return model.sendNickName
    }

    /**
     * 用当前用户最新的头像和昵称覆盖显示
     */
    private fun applyCurrentUserProfile(model: ChatRecordModel) {
        // Mutates the model itself; blank stored values never overwrite what the message already
        // carries.
        if (currentUserIcon.isNullOrBlank().not()) {
            model.sendIcon = currentUserIcon
        }
        if (currentUserNickname.isNullOrBlank().not()) {
            model.sendNickName = currentUserNickname
        }
    }

    /**
     * 绑定时间 TextView（统一逻辑）
     * 有时间戳就显示，没有就隐藏
     */
    private fun bindTimeLabel(timeText: TextView?, model: ChatRecordModel, position: Int) {
        // An updatedOn of 0 means the message has no timestamp, so the label is hidden rather than
        // showing a formatted zero.
        if (model.updatedOn != 0L) {
            timeText?.visibility = View.VISIBLE
            timeText?.text = DateUtils2.formatTime(model.updatedOn)
        } else {
            timeText?.visibility = View.GONE
        }
    }

    /**
     * 首条/中间条日期分隔逻辑
     * 与下一条比较，相同则隐藏，否则显示时间
     */
    private fun bindTimeLabelIfChanged(timeText: TextView?, model: ChatRecordModel, position: Int) {
        // Reads the next item, so callers must only use it when position + 1 exists; the binds do
        // this for position 0 and middle rows and use bindTimeLabel for the last row or a single
        // row. For example, if rows 0 and 1 fall on the same day, row 0 hides its label and the
        // last row 1 always shows it.
        val nextTime = getItem(position + 1).updatedOn
        val currentTime = model.updatedOn
        if (currentTime == 0L || nextTime == 0L) {
            timeText?.visibility = View.GONE
            return
        }
        // Compares days, not minutes: a label appears only where the day changes between this
        // message and the next one.
        if (DateUtils2.isSameDay(currentTime, nextTime)) {
            timeText?.visibility = View.GONE
        } else {
            timeText?.visibility = View.VISIBLE
            timeText?.text = DateUtils2.formatTime(currentTime)
        }
    }

    /** 切换某条消息的选中状态并更新选择图标 */
    fun toggleItemSelection(position: Int, ivChooseDelete: ImageView) {
        // Flips one message in or out of selectedItems and redraws only the icon passed in.
        // Tapping a row twice adds then removes it, ending with the unselected icon.
        val item = getItem(position)
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
            ivChooseDelete.setImageResource(R.mipmap.icon_image_un_select)
        } else {
            selectedItems.add(item)
            ivChooseDelete.setImageResource(R.mipmap.icon_check_friend_checked)
        }
    }

    // ═══════════════════ 左侧文本消息 ═══════════════════

    inner class LeftHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView), HeadImageHolder {
        /**
         * Views of an incoming text row, looked up once per holder and reused across binds.
         */
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_left)
        private val headImage: ImageView = itemView.findViewById(R.id.head_iv)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.group_owner_iv)
        private val headBackground: View = itemView.findViewById(R.id.head_bg)
        private val nameText: CustomTextView = itemView.findViewById(R.id.name_tv)
        private val contentText: CustomTextView = itemView.findViewById(R.id.content_tv)
        private val contentDivider: View = itemView.findViewById(R.id.content_line)
        private val translateText: CustomTextView = itemView.findViewById(R.id.translateTv)
        private val bubbleLayout: ConstraintLayout = itemView.findViewById(R.id.conLeftItemBg)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipLeft)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_left_choose_delete)
        /**
         * Lets code holding the holder reach its adapter.
         */
        val adapter: ChatRoomAdapter get() = this@ChatRoomAdapter

        init {
            // Outside select mode a tap on the row background closes any open text selection and
            // its popup.
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                textHelper?.dismiss()
            }

            // The copy button belongs to the shared popup, so each new LeftHolder or RightHolder
            // replaces this listener; all versions copy the helper's selected text as plain text
            // and close the menu.
            copyButton.setOnClickListener {
                (hostContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText(textHelper?.selectedText,
                                textHelper?.selectedText))
                textHelper?.dismiss()
            }

            // Toggles the row at the helper's position, then lets the host switch into
            // multi-select. The icon updated is this holder's chooseImage, and the latest holder
            // to be created owns the listener.
            multipleChoiceButton.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                toggleItemSelection(textHelper?.position!!
                    , chooseImage)
                textHelper?.dismiss()
                onMultiChoiceClick?.invoke()
            }

            // ── 正文文本交互 ──
            contentText.movementMethod = LinkMovementMethod.getInstance()
            // On touch down in select mode the row toggles; otherwise the helper is closed and
            // told where the finger landed. Returning false lets LinkMovementMethod and the long
            // press still see the event.
            contentText.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (selectMode) {
                        toggleItemSelection(adapterPosition, chooseImage)
                        return@setOnTouchListener false
                    }
                    textHelper?.dismiss()
                    textHelper?.showAt(event.x, event.y)
                }
                false
            }
            // In select mode the long press toggles and is not consumed; otherwise it starts a
            // text selection on the message body with this row's position.
            contentText.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener false
                }
                focusedTextView?.clearFocus()
                textHelper?.startSelect(textHelperBuilder, contentText, 1, adapterPosition)
                true
            }
            // ── 翻译文本交互 ──
            translateText.setOnTouchListener { _, event ->
                if (selectMode) return@setOnTouchListener false
                // Records the touch point for a later selection on the translation; in select mode
                // nothing is recorded.
                if (event.action == MotionEvent.ACTION_DOWN) textHelper?.showAt(event.x, event.y)
                false
            }
            // Starts a selection on the translated text rather than the original.
            translateText.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener false
                }
                textHelper?.startSelect(textHelperBuilder, translateText, 1, adapterPosition)
                true
            }
            // 左侧头像点击
            headImage.setOnClickListener {
                // In select mode the avatar acts like the rest of the row and toggles selection.
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                textHelper?.dismiss()
                onLeftAvatarClick?.invoke(getItem(adapterPosition))
            }
        }

        /**
         * Sets name, theme colours and sizes, selection icon, badges, avatar, linked text,
         * translation and the day label, in that order; everything is set on every call because
         * holders are recycled.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // 用 getDisplayName 替代 sendNickName，优先显示备注名
            nameText.text = getDisplayName(model)

            // ── 主题切换：气泡颜色 + 文字颜色 ──
            when (spaceTheme) {
                "1" -> {
                    // Each theme sets the bubble drawable, text colours, divider colour and
                    // minimum bubble height; the heights are 45, 53, 43, 46 and 43dp for themes
                    // "1" to "5", and 43dp for the default.
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_left)
                    contentText.setTextColorRes(R.color.white)
                    translateText.setTextColorRes(R.color.white)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.item_bg_pressed_white)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 45f)
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
                "2" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_car_left3)
                    contentText.setTextColorRes(R.color.white)
                    translateText.setTextColorRes(R.color.white)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.item_bg_pressed_white)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 53f)
                    nameText.setTextColorRes(R.color.color_726F6D)
                    timeText.setTextColorRes(R.color.color_726F6D)
                }
                "3" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_dark_left2)
                    contentText.setTextColorRes(R.color.white)
                    translateText.setTextColorRes(R.color.white)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.item_bg_pressed_white)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 43f)
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                }
                "4" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_christmas_left)
                    contentText.setTextColorRes(R.color.white)
                    translateText.setTextColorRes(R.color.white)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.item_bg_pressed_white)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 46f)
                    nameText.setTextColorRes(R.color.color_AFAFB2)
                    timeText.setTextColorRes(R.color.color_AFAFB2)
                }
                "5" -> {
                    // 跨年
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_new_year_day_left)
                    contentText.setTextColorRes(R.color.white)
                    translateText.setTextColorRes(R.color.white)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.item_bg_pressed_white)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 43f)
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                }
                else -> {
                    // 默认主题
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_default_left)
                    contentText.setTextColorRes(R.color.color_33)
                    translateText.setTextColorRes(R.color.color_33)
                    hostContext?.let { contentDivider.setBackgroundColor(ContextCompat.getColor(it, R.color.color_ee)) }
                    bubbleLayout.minHeight = DensityUtils.dp(hostContext, 43f)
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
            }

            // Redrawn on every bind so a recycled view shows this message's state, not the
            // previous one's.
            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }
            // The owner badge and its backing view show together only when the sender uid equals
            // groupOwnerId; a null owner id matches only a null uid.
            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }
            // Falls back to the default head picture when the icon is missing.
            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)
            // Links inside the message are coloured and their taps passed to onLinkClick; a null
            // content leaves the text empty.
            contentText.text = model.content?.let { highlightText(it, hostContext?.resources?.getColor(R.color.blue_color), { url -> onLinkClick?.invoke(url) }) }

            // Only the exact string "1" shows the VIP frame.
            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }

            // A translation shows only when there is translated text and its language differs from
            // the source; for example from "en" with translateType "en" hides it.
            if (!TextUtils.isEmpty(model.translateContent) && !TextUtils.equals(model.from, model.translateType)) {
                contentDivider.visibility = View.VISIBLE
                translateText.visibility = View.VISIBLE
                translateText.text = model.translateContent
                contentText.gravity = Gravity.START
            } else {
                contentDivider.visibility = View.GONE
                translateText.visibility = View.GONE
                // Very short messages are centred in the bubble: "OK" has length 2 and is centred,
                // while "Hey" with length 3 is start-aligned and vertically centred.
                if (!isNull(model.content) && model.content!!.length < 3) {
                    contentText.gravity = Gravity.CENTER
                } else {
                    contentText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }

        /**
         * Gives onBindViewHolder the avatar view for the long-press listener.
         */
        override fun getHeadImageView(): ImageView = headImage
    }

    /**
     * Outgoing text row; it does not implement HeadImageHolder, so its avatar has no long-press
     * callback.
     */
    inner class RightHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_right)
        private val headImage: ImageView = itemView.findViewById(R.id.my_head_iv)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.my_group_owner_iv)
        private val contentText: CustomTextView = itemView.findViewById(R.id.my_content_tv)
        private val sendFailureImage: ImageView = itemView.findViewById(R.id.sendFailureIv)
        private val sendProgress: ProgressBar = itemView.findViewById(R.id.sendProgressBar)
        private val headBackground: View = itemView.findViewById(R.id.my_head_bg)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipRight)
        private val bubbleLayout: LinearLayout = itemView.findViewById(R.id.lyContent)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_right_choose_delete)
        /**
         * Exposes the selection icon so other code can update it for this row.
         */
        val ivRightChooseDelete: ImageView get() = chooseImage
        val adapter: ChatRoomAdapter get() = this@ChatRoomAdapter

        init {
            // Same background-tap behaviour as incoming rows: toggle in select mode, otherwise
            // close any selection.
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                textHelper?.dismiss()
            }
            // Replaces the shared popup's copy listener again; its behaviour matches the incoming
            // row's version.
            copyButton.setOnClickListener {
                (hostContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(textHelper?.selectedText, textHelper?.selectedText))
                textHelper?.dismiss()
            }
            // Also replaces the shared multi-choice listener, so after this holder is created the
            // toggle redraws this holder's choose icon.
            multipleChoiceButton.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                toggleItemSelection(textHelper?.position!!, chooseImage)
                textHelper?.dismiss()
                onMultiChoiceClick?.invoke()
            }
            // Needed so link spans in the message respond to taps.
            contentText.movementMethod = LinkMovementMethod.getInstance()
            contentText.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (selectMode) {
                        toggleItemSelection(adapterPosition, chooseImage)
                        return@setOnTouchListener false
                    }
                    textHelper?.dismiss()
                    textHelper?.showAt(event.x, event.y)
                }
                false
            }
            contentText.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    // Unlike the incoming text row, the long press here is consumed in select
                    // mode.
                    return@setOnLongClickListener true
                }
                // Passes the message statusCode instead of 1 as the third argument and remembers
                // the model, so the popup's resend button knows which message to resend.
                textHelper?.startSelect(textHelperBuilder, contentText, dataArrayList[adapterPosition].statusCode, adapterPosition)
                selectedModel = dataArrayList[adapterPosition]
                true
            }
            // In select mode the resend button toggles this holder's row; otherwise it resends
            // selectedModel, which must already be set by a long press or the !! throws.
            resendButton.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                textHelper?.dismiss()
                onResendClick?.invoke(selectedModel!!)
            }
            // Avatar tap closes any selection and reports the model at the current adapter
            // position.
            headImage.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                textHelper?.dismiss()
                onRightAvatarClick?.invoke(getItem(adapterPosition))
            }
            // 450ms 点击防抖，重新发送失败的消息
            sendFailureImage.setOnClickListener(object : View.OnClickListener {
                // Kept inside this listener object, so each outgoing row debounces independently.
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    // Drops taps within 450ms of the last accepted one: taps at 1000 and 1300ms
                    // send once, and a further tap at 1500ms is accepted because 500 is at least
                    // 450.
                    if (now - lastClickTime < 450L) return
                    lastClickTime = now
                    onResendClick?.invoke(getItem(adapterPosition))
                }
            })
        }

        /**
         * Overwrites the model with the current user's avatar and nickname first, then styles the
         * row; unlike the incoming row, theme cases set only bubble drawable, time colour and
         * minimum height.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // sendUid 是当前用户 → 用最新头像和昵称覆盖
            applyCurrentUserProfile(model)

            // ── 主题切换：气泡颜色 ──
            when (spaceTheme) {
                "1" -> {
                    // Heights follow the same per-theme values as the incoming text bubble, 45,
                    // 53, 43, 46 and 43dp, with 43dp for the default.
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_right)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 45f)
                }
                "2" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_car_right3)
                    timeText.setTextColorRes(R.color.color_726F6D)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 53f)
                }
                "3" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_dark_right2)
                    timeText.setTextColorRes(R.color.white)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 43f)
                }
                "4" -> {
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_christmas_right)
                    timeText.setTextColorRes(R.color.white)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 46f)
                }
                "5" -> {
                    // 跨年
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_new_year_day_right)
                    timeText.setTextColorRes(R.color.white)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 43f)
                }
                else -> {
                    // 默认主题
                    bubbleLayout.setBackgroundResource(R.drawable.icon_chat_bubble_default_right)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    bubbleLayout.minimumHeight = DensityUtils.dp(hostContext, 43f)
                }
            }

            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }

            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }

            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }

            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)
            // Same short-message rule as incoming rows; longer text uses LEFT rather than START,
            // so it stays left even in right-to-left layouts.
            if (!isNull(model.content) && model.content!!.length < 3) {
                contentText.gravity = Gravity.CENTER
            } else {
                contentText.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
            // Links are drawn in white on the outgoing bubble.
            contentText.text = model.content?.let { highlightText(it, Color.WHITE, { url -> onLinkClick?.invoke(url) }) }

            // statusCode 2 shows the failed icon that resends on tap, and 3 shows the sending
            // spinner; any other code hides both.
            if (2 == model.statusCode) {
                sendFailureImage.visibility = View.VISIBLE
            } else {
                sendFailureImage.visibility = View.GONE
            }

            if (3 == model.statusCode) {
                sendProgress.visibility = View.VISIBLE
            } else {
                sendProgress.visibility = View.GONE
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }
    }

    // ═══════════════════ 左侧语音消息 ═══════════════════

    inner class LeftVoiceHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView), HeadImageHolder {
        /**
         * Views of an incoming voice row, including its recognised text, translation, unread dot
         * and translation-failure controls.
         */
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_voice_left)
        private val headImage: ImageView = itemView.findViewById(R.id.left_voice_head_iv)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.left_voice_group_owner_iv)
        private val nameText: CustomTextView = itemView.findViewById(R.id.voice_name_tv)
        private val contentText: CustomTextView = itemView.findViewById(R.id.left_voice_content_tv)
        private val contentDivider: View = itemView.findViewById(R.id.left_voice_content_line)
        private val translateText: CustomTextView = itemView.findViewById(R.id.leftVoiceTranslateTv)
        private val unreadDot: View = itemView.findViewById(R.id.unreadView)
        private val voiceBubble: View = itemView.findViewById(R.id.leftVoiceBg)
        private val durationText: CustomTextView = itemView.findViewById(R.id.leftTimeTv)
        private val translateFailureBackground: View = itemView.findViewById(R.id.translateFailureBg)
        private val translateFailureText: CustomTextView = itemView.findViewById(R.id.translateFailureTv)
        private val translateLoadingImage: ImageView = itemView.findViewById(R.id.translateLoadingIv)
        private val playVoiceGif: GifImageView = itemView.findViewById(R.id.playVoiceLeftGif)
        private val translateLoadingGifView: GifImageView = itemView.findViewById(R.id.translateLoadingGif)
        /**
         * Both GIF views must hold a GifDrawable from the layout, or these casts throw while the
         * holder is built.
         */
        private val translateLoadingDrawable = (translateLoadingGifView.drawable as GifDrawable)
        private val voiceIcon: ImageView = itemView.findViewById(R.id.leftVoiceIv)
        private val playVoiceDrawable = (playVoiceGif.drawable as GifDrawable)
        private val headBackground: View = itemView.findViewById(R.id.left_voice_head_bg)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipVoiceLeft)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_left_voice_choose_delete)

        init {
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                textHelper?.dismiss()
            }
            // In select mode the long press is ignored; otherwise the host receives the bubble as
            // anchor, side code 6 and message type 2. Returning false leaves the press unconsumed.
            voiceBubble.setOnLongClickListener {
                if (selectMode) return@setOnLongClickListener false
                focusedTextView?.clearFocus()
                onVoiceLongClick?.let { listener ->
                    listener(dataArrayList[adapterPosition], adapterPosition, it, 6, 2, null, chooseImage)
                }
                false
            }
            // Lets the host retry a failed translation or recognition for this message; taps are
            // ignored in select mode.
            translateFailureBackground.setOnClickListener {
                if (selectMode) return@setOnClickListener
                focusedTextView?.clearFocus()
                onTranslateFailureClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }
            // Outside select mode the bubble tap is passed to the host, which decides about
            // playback.
            voiceBubble.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                onVoiceItemClick?.invoke(dataArrayList[adapterPosition]!!, adapterPosition)
            }
            // In select mode only touch down toggles, so one tap flips selection once even though
            // move and up events also arrive.
            contentText.setOnTouchListener { _, event ->
                if (selectMode) {
                    if (event.action == MotionEvent.ACTION_DOWN) toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnTouchListener false
                }
                if (event.action == MotionEvent.ACTION_DOWN) {
                    textHelper?.showAt(event.x, event.y)
                }
                false
            }
            // Starts selection on the recognised speech text.
            contentText.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener true
                }
                textHelper?.startSelect(textHelperBuilder, contentText, 1, adapterPosition)
                true
            }
            // Records the touch point for a selection on the translated text; does nothing in
            // select mode.
            translateText.setOnTouchListener { _, event ->
                if (selectMode) return@setOnTouchListener false
                if (event.action == MotionEvent.ACTION_DOWN) {
                    textHelper?.showAt(event.x, event.y)
                }
                false
            }
            // In select mode the long press is consumed without toggling, unlike most other views
            // in this row.
            translateText.setOnLongClickListener {
                if (selectMode) return@setOnLongClickListener true
                textHelper?.startSelect(textHelperBuilder, translateText, 1, adapterPosition)
                true
            }
            // The avatar tap here does not dismiss the text helper before reporting.
            headImage.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                onLeftVoiceAvatarClick?.invoke(getItem(adapterPosition))
            }
        }

        /**
         * Sets name and theme, then selection, badges, avatar, recognised text, translation,
         * unread dot, width from duration, translation status, playback animation and the day
         * label.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // 用 getDisplayName 替代 sendNickName
            nameText.text = getDisplayName(model)

            // The duration label must sit in a ConstraintLayout for this cast; its end margin and
            // the bubble height are edited per theme and written back below.
            val durationTextLayoutParams = durationText.layoutParams as ConstraintLayout.LayoutParams
            val voiceBubbleLayoutParams = voiceBubble.layoutParams

            // ── 主题切换：气泡颜色 + 语音图标 ──
            when (spaceTheme) {
                "1" -> {
                    // Each theme sets bubble background, play GIF, idle icon, duration colour,
                    // duration end margin and bubble height; only the default theme uses the blue
                    // play GIF and the non-white voice icon.
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_left)
                    playVoiceGif.setImageResource(R.drawable.play_voice_white)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_left_voice_white)
                    durationText.setTextColorRes(R.color.white)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 22f)
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 45f)
                }
                "2" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_car_left3)
                    playVoiceGif.setImageResource(R.drawable.play_voice_white)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_left_voice_white)
                    durationText.setTextColorRes(R.color.white)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 15f)
                    nameText.setTextColorRes(R.color.color_726F6D)
                    timeText.setTextColorRes(R.color.color_726F6D)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 53f)
                }
                "3" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_dark_left2)
                    playVoiceGif.setImageResource(R.drawable.play_voice_white)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_left_voice_white)
                    durationText.setTextColorRes(R.color.white)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 10f)
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
                "4" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_christmas_left)
                    playVoiceGif.setImageResource(R.drawable.play_voice_white)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_left_voice_white)
                    durationText.setTextColorRes(R.color.white)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 22f)
                    nameText.setTextColorRes(R.color.color_AFAFB2)
                    timeText.setTextColorRes(R.color.color_AFAFB2)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 46f)
                }
                "5" -> {
                    // 跨年
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_new_year_day_left)
                    playVoiceGif.setImageResource(R.drawable.play_voice_white)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_left_voice_white)
                    durationText.setTextColorRes(R.color.white)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 10f)
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
                else -> {
                    // 默认主题
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_default_left)
                    playVoiceGif.setImageResource(R.drawable.play_voice_blue)
                    voiceIcon.setImageResource(R.mipmap.icon_chat_item_voice)
                    durationText.setTextColorRes(R.color.color_111111)
                    durationTextLayoutParams.marginEnd = DensityUtils.dp(hostContext, 10f)
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
            }

            // Reassigning the edited params asks the views to lay out again with the new margin
            // and height.
            voiceBubble.layoutParams = voiceBubbleLayoutParams
            durationText.layoutParams = durationTextLayoutParams

            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }

            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }

            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }

            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)

            // The recognised speech text is hidden when empty rather than leaving a blank line.
            if (!TextUtils.isEmpty(model.content)) {
                contentText.visibility = View.VISIBLE
                contentText.text = model.content
            } else contentText.visibility = View.GONE

            if (!TextUtils.isEmpty(model.translateContent) && !TextUtils.equals(model.from, model.translateType)) {
                contentDivider.visibility = View.VISIBLE
                translateText.visibility = View.VISIBLE
                translateText.text = model.translateContent
            } else {
                contentDivider.visibility = View.GONE
                translateText.visibility = View.GONE
            }

            // A readStatus of 2 shows the unread dot; any other value hides it.
            unreadDot.visibility = if (model.readStatus == 2) View.VISIBLE else View.GONE

            // Bubble width grows with clip length between 66dp and 248dp.
            val leftLp = voiceBubble.layoutParams
            when {
                model.durations <= 1 -> leftLp.width = voiceBubble.context.dipToPx(66f).toInt()
                model.durations >= 30 -> leftLp.width = voiceBubble.context.dipToPx(248f).toInt()
                else -> {
                    val min = voiceBubble.context.dipToPx(66f)
                    val max = voiceBubble.context.dipToPx(248f)
                    // Between the limits the width grows by (248 - 66) / 28 = 6.5dp per second: a
                    // 15-second clip gets 66 + 97.5 = 163.5dp before conversion to whole pixels.
                    leftLp.width = (min + (max - min) / 28 * model.durations).toInt()
                }
            }
            voiceBubble.layoutParams = leftLp
            // Shows the duration followed by an apostrophe, formatted through string_add_format,
            // for example 15 and ' for a 15-second clip.
            durationText.text = durationText.context.getString(R.string.string_add_format,
                    model.durations.toString(), "'")

            // statusCode 6 shows the recognition-failure text and 5 the translation-failure text;
            // while isAgainTranslate is set the retry shows the animated loader, otherwise a
            // static icon that invites a tap.
            if (model.statusCode == 5 || model.statusCode == 6) {
                translateFailureBackground.visibility = View.VISIBLE
                translateFailureText.visibility = View.VISIBLE
                translateFailureText.setText(if (model.statusCode == 6) R.string.discern_failure else R.string.translate_failure)
                if (model.isAgainTranslate) {
                    translateLoadingImage.visibility = View.GONE
                    translateLoadingGifView.visibility = View.VISIBLE
                    translateLoadingDrawable.start()
                } else {
                    translateLoadingImage.visibility = View.VISIBLE
                    translateLoadingGifView.visibility = View.GONE
                    translateLoadingDrawable.stop()
                }
            } else {
                translateFailureBackground.visibility = View.GONE
                translateFailureText.visibility = View.GONE
                translateLoadingImage.visibility = View.GONE
                translateLoadingGifView.visibility = View.GONE
            }
            // isPlay swaps the static icon for the playing GIF and starts it; otherwise the GIF is
            // stopped so a recycled view does not keep animating.
            if (model.isPlay) {
                voiceIcon.visibility = View.GONE
                playVoiceGif.visibility = View.VISIBLE
                playVoiceDrawable.start()
            } else {
                voiceIcon.visibility = View.VISIBLE
                playVoiceGif.visibility = View.GONE
                playVoiceDrawable.stop()
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }

        /**
         * Gives onBindViewHolder the avatar view for the long-press listener.
         */
        override fun getHeadImageView(): ImageView = headImage
    }

    // ═══════════════════ 右侧语音消息 ═══════════════════

    inner class RightVoiceHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        /**
         * Views of an outgoing voice row with send status, duration and playback animation; there
         * is no text or translation here.
         */
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_voice_right)
        private val headImage: ImageView = itemView.findViewById(R.id.my_voice_head_iv)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.my_voice_group_owner_iv)
        private val voiceBubble: View = itemView.findViewById(R.id.rightVoiceBg)
        private val durationText: CustomTextView = itemView.findViewById(R.id.rightTimeTv)
        private val sendFailureImage: ImageView = itemView.findViewById(R.id.rightSendFailureIv)
        private val sendProgress: ProgressBar = itemView.findViewById(R.id.sendVoiceProgressBar)
        private val voiceIcon: ImageView = itemView.findViewById(R.id.rightVoiceIv)
        private val playVoiceGif: GifImageView = itemView.findViewById(R.id.playVoiceRightGif)
        private val playVoiceDrawable = (playVoiceGif.drawable as GifDrawable)
        private val headBackground: View = itemView.findViewById(R.id.my_voice_head_bg)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipVoiceRight)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_right_voice_choose_delete)
        val ivRightVoiceChooseDelete: ImageView get() = chooseImage
        val adapter: ChatRoomAdapter get() = this@ChatRoomAdapter

        init {
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                textHelper?.dismiss()
            }
            // A loop count of 0 makes the play GIF repeat until stop is called in bind.
            playVoiceDrawable.loopCount = 0
            voiceBubble.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener false
                }
                // The position is checked against the list before indexing; a stale position makes
                // the long press do nothing.
                if (adapterPosition >= dataArrayList.size) return@setOnLongClickListener false
                focusedTextView?.clearFocus()
                onVoiceLongClick?.let { listener ->
                    listener(dataArrayList[adapterPosition], adapterPosition, it, 8, 2, null, chooseImage)
                }
                false
            }
            voiceBubble.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                focusedTextView?.clearFocus()
                // The same bounds check guards the play callback.
                if (adapterPosition < dataArrayList.size) onVoiceItemClick?.invoke(dataArrayList[adapterPosition]!!, adapterPosition)
            }
            headImage.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                // Reports the avatar tap without dismissing the text helper.
                onRightVoiceAvatarClick?.invoke(getItem(adapterPosition))
            }
            // 450ms 点击防抖，重新发送失败的消息
            sendFailureImage.setOnClickListener(object : View.OnClickListener {
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime < 450L) return
                    lastClickTime = now
                    onResendClick?.invoke(getItem(adapterPosition))
                }
            })
        }

        /**
         * Same order as the incoming voice bind, minus name, text, translation and unread state,
         * plus the send status icons.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // sendUid 是当前用户 → 用最新头像和昵称覆盖
            applyCurrentUserProfile(model)

            val durationTextLayoutParams = durationText.layoutParams as ConstraintLayout.LayoutParams
            val voiceBubbleLayoutParams = voiceBubble.layoutParams

            // ── 主题切换：气泡颜色 ──
            when (spaceTheme) {
                "1" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_right)
                    // Themes set the duration label's start margin here, mirroring the end margin
                    // on incoming voice rows, together with background, time colour and bubble
                    // height.
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 22f)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 45f)
                }
                "2" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_car_right3)
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 15f)
                    timeText.setTextColorRes(R.color.color_726F6D)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 53f)
                }
                "3" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_genesis_dark_right2)
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 10f)
                    timeText.setTextColorRes(R.color.white)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
                "4" -> {
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_christmas_right)
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 22f)
                    timeText.setTextColorRes(R.color.white)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 46f)
                }
                "5" -> {
                    // 跨年
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_new_year_day_right)
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 10f)
                    timeText.setTextColorRes(R.color.white)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
                else -> {
                    // 默认主题
                    voiceBubble.setBackgroundResource(R.drawable.icon_chat_bubble_default_right)
                    durationTextLayoutParams.marginStart = DensityUtils.dp(hostContext, 10f)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                    voiceBubbleLayoutParams.height = DensityUtils.dp(hostContext, 43f)
                }
            }

            voiceBubble.layoutParams = voiceBubbleLayoutParams
            durationText.layoutParams = durationTextLayoutParams

            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }

            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }

            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }

            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)

            // Uses the same 66dp to 248dp width rule as incoming voice rows; for example a
            // 2-second clip gets 66 + 13 = 79dp.
            val rightLp = voiceBubble.layoutParams
            when {
                model.durations <= 1 -> rightLp.width = voiceBubble.context.dipToPx(66f).toInt()
                model.durations >= 30 -> rightLp.width = voiceBubble.context.dipToPx(248f).toInt()
                else -> {
                    val min = voiceBubble.context.dipToPx(66f)
                    val max = voiceBubble.context.dipToPx(248f)
                    rightLp.width = (min + (max - min) / 28 * model.durations).toInt()
                }
            }
            voiceBubble.layoutParams = rightLp
            durationText.text = durationText.context.getString(R.string.string_add_format,
                    model.durations.toString(), "'")

            // statusCode 2 shows the failed icon that resends on tap; 3 shows the spinner.
            if (2 == model.statusCode) {
                sendFailureImage.visibility = View.VISIBLE
            } else {
                sendFailureImage.visibility = View.GONE
            }
            if (3 == model.statusCode) {
                sendProgress.visibility = View.VISIBLE
            } else {
                sendProgress.visibility = View.GONE
            }

            // Starts or stops the looping play GIF to match isPlay.
            if (model.isPlay) {
                voiceIcon.visibility = View.GONE
                playVoiceGif.visibility = View.VISIBLE
                playVoiceDrawable.start()
            } else {
                voiceIcon.visibility = View.VISIBLE
                playVoiceGif.visibility = View.GONE
                playVoiceDrawable.stop()
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }
    }

    // ═══════════════════ 左侧分享消息 ═══════════════════

    inner class LeftShareMsgHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView), HeadImageHolder {
        /**
         * Views of an incoming shared-item row; bubbleLayout and clickableLayout look up the same
         * view.
         */
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_left_share)
        private val headImage: ImageView = itemView.findViewById(R.id.left_share_head_iv)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.left_share_group_owner_iv)
        private val headBackground: View = itemView.findViewById(R.id.left_share_head_bg)
        private val nameText: CustomTextView = itemView.findViewById(R.id.left_share_name_tv)
        private val contentText: CustomTextView = itemView.findViewById(R.id.left_share_content_tv)
        private val shareIcon: RoundedImageView = itemView.findViewById(R.id.left_share_Icon)
        private val bubbleLayout: ConstraintLayout = itemView.findViewById(R.id.conLeftItemBg_left_share)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipLeft_share)
        private val clickableLayout: ConstraintLayout = itemView.findViewById(R.id.conLeftItemBg_left_share)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_left_share_choose_delete)

        init {
            // Outside select mode a tap on the row background does nothing here, and no text
            // selection is closed.
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
            }
            clickableLayout.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                // Throttled so a quick double tap opens the shared item only once.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                onLeftShareClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }
            headImage.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                onLeftShareAvatarClick?.invoke(getItem(adapterPosition))
            }

            // Share rows reuse the voice long-press callback with side code 6 and message type 4;
            // in select mode the press toggles instead.
            clickableLayout.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener false
                }
                focusedTextView?.clearFocus()
                onVoiceLongClick?.let { listener ->
                    listener(dataArrayList[adapterPosition], adapterPosition, it, 6, 4, null, chooseImage)
                }
                false
            }
        }

        /**
         * Sets name, theme text colours, selection, owner badge and avatar, then the share title
         * with highlighted name, the VIP frame, an icon chosen by shareType as on outgoing share
         * rows, and the day label.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // 用 getDisplayName 替代 sendNickName
            nameText.text = getDisplayName(model)

            // ── 主题切换：文字颜色 ──
            when (spaceTheme) {
                "1" -> {
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
                "2" -> {
                    nameText.setTextColorRes(R.color.color_726F6D)
                    timeText.setTextColorRes(R.color.color_726F6D)
                }
                "3" -> {
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                }
                "4" -> {
                    nameText.setTextColorRes(R.color.color_AFAFB2)
                    timeText.setTextColorRes(R.color.color_AFAFB2)
                }
                "5" -> {
                    // 跨年
                    nameText.setTextColorRes(R.color.white)
                    timeText.setTextColorRes(R.color.white)
                }
                else -> {
                    // 默认主题
                    nameText.setTextColorRes(R.color.color_55)
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
            }

            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }

            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }

            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)

            // shareTitle and shareName must be non-null, as !! throws otherwise; when either is
            // empty the title is shown without highlighting.
            if (model.shareTitle!!.length > 0 && model.shareName!!.length > 0) {
                // Highlights the first occurrence of shareName in the title: in the title "Shared
                // folder Docs" with name "Docs", the span covers indices 14 to 18; if the name is
                // not found, indexOf gives -1 and no span is set.
                val spannableString = SpannableString(model.shareTitle)
                val color = ContextCompat.getColor(hostContext!!, R.color.color_blue_35b5f)

                // The span colour resolves through hostContext!!, so a null context throws here.
                val blueSpan = ForegroundColorSpan(color)

                // 找到"shareName"在"shareTitle"中的位置
                val startIndex = model.shareTitle.indexOf(model.shareName)

                // 计算结束索引
                val endIndex = startIndex + model.shareName.length

                // 将蓝色设置到"shareName"部分
                if (startIndex >= 0) spannableString.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                contentText.text = spannableString
            } else {
                contentText.text = model.shareTitle
            }

            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }

            when (model.shareType) {
                "1" -> shareIcon.setImageResource(R.mipmap.share_add_folder)
                "2" -> shareIcon.loadRoundImage(model.shareIconUrl, R.mipmap.icon_image)
                "3" -> shareIcon.setImageResource(R.mipmap.share_add_note)
                else -> shareIcon.setImageResource(R.mipmap.share_add_folder)
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }

        /**
         * Gives onBindViewHolder the avatar view for the long-press listener.
         */
        override fun getHeadImageView(): ImageView = headImage
    }

    // ═══════════════════ 右侧分享消息 ═══════════════════

    inner class RightShareMsgHolder(itemView: View) : BaseViewHolder<ChatRecordModel>(itemView) {
        /**
         * Views of an outgoing shared-item row; bubbleLayout and clickableLayout look up the same
         * view.
         */
        private val timeText: TextView = itemView.findViewById(R.id.tv_time_right_share)
        private val headImage: ImageView = itemView.findViewById(R.id.my_head_iv_right_share)
        private val groupOwnerImage: ImageView = itemView.findViewById(R.id.my_group_owner_iv_right_share)
        private val contentText: CustomTextView = itemView.findViewById(R.id.my_content_tv_right_share)
        private val sendFailureImage: ImageView = itemView.findViewById(R.id.sendFailureIv_right_share)
        private val sendProgress: ProgressBar = itemView.findViewById(R.id.sendProgressBar_right_share)
        private val headBackground: View = itemView.findViewById(R.id.my_head_bg_right_share)
        private val shareIcon: RoundedImageView = itemView.findViewById(R.id.right_share_icon)
        private val vipImage: ImageView = itemView.findViewById(R.id.ivUserHeaderVipRight_share)
        private val bubbleLayout: ConstraintLayout = itemView.findViewById(R.id.mConRightShareItemBg)
        private val clickableLayout: ConstraintLayout = itemView.findViewById(R.id.mConRightShareItemBg)
        private val chooseImage: ImageView = itemView.findViewById(R.id.iv_right_share_choose_delete)

        init {
            // Outside select mode a background tap does nothing.
            itemView.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
            }
            // Throttled open of the shared item through onRightShareClick.
            clickableLayout.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                onRightShareClick?.invoke(dataArrayList[adapterPosition], adapterPosition)
            }
            headImage.setOnClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnClickListener
                }
                onRightShareAvatarClick?.invoke(getItem(adapterPosition))
            }

            // Reuses the voice long-press callback with side code 8 and message type 4.
            clickableLayout.setOnLongClickListener {
                if (selectMode) {
                    toggleItemSelection(adapterPosition, chooseImage)
                    return@setOnLongClickListener false
                }
                focusedTextView?.clearFocus()
                onVoiceLongClick?.let { listener ->
                    listener(dataArrayList[adapterPosition], adapterPosition, it, 8, 4, null, chooseImage)
                }
                false
            }
        }

        /**
         * Applies the current user's profile, sets only the time colour per theme, then fills
         * selection, badges, avatar, highlighted title, send status and share icon before the day
         * label.
         */
        override fun bind(model: ChatRecordModel, position: Int) {
            // sendUid 是当前用户 → 用最新头像和昵称覆盖
            applyCurrentUserProfile(model)

            // ── 主题切换：时间文字颜色 ──
            when (spaceTheme) {
                "1" -> {
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
                "2" -> {
                    timeText.setTextColorRes(R.color.color_726F6D)
                }
                "3" -> {
                    timeText.setTextColorRes(R.color.white)
                }
                "4" -> {
                    timeText.setTextColorRes(R.color.color_AFAFB2)
                }
                "5" -> {
                    // 跨年
                    timeText.setTextColorRes(R.color.white)
                }
                else -> {
                    // 默认主题
                    timeText.setTextColorRes(R.color.chat_tv_time_color)
                }
            }

            if (selectMode) {
                chooseImage.visibility = View.VISIBLE
                if (selectedItems.contains(model)) {
                    chooseImage.setImageResource(R.mipmap.icon_check_friend_checked)
                } else {
                    chooseImage.setImageResource(R.mipmap.icon_image_un_select)
                }
            } else {
                chooseImage.visibility = View.GONE
            }

            if (model.avatarFrameType == "1") {
                vipImage.visibility = View.VISIBLE
            } else {
                vipImage.visibility = View.GONE
            }
            if (TextUtils.equals(model.sendUid, groupOwnerId)) {
                groupOwnerImage.visibility = View.VISIBLE
                headBackground.visibility = View.VISIBLE
            } else {
                groupOwnerImage.visibility = View.GONE
                headBackground.visibility = View.GONE
            }
            headImage.loadImage(model.sendIcon, R.mipmap.icon_head_pic)

            // Always builds the span, with no empty-title branch: shareTitle must be non-null for
            // the !! below, and a name not found in the title leaves the text uncoloured.
            val spannableString = SpannableString(model.shareTitle)
            // Falls back to colour 0 when there is no context, instead of throwing.
            val color = hostContext?.resources?.getColor(R.color.color_blue_35b5f) ?: 0
            val blueSpan = ForegroundColorSpan(color)
            // 找到"shareName"在"shareTitle"中的位置
            val startIndex = model.shareTitle!!.indexOf(model.shareName)
            // 计算结束索引
            val endIndex = startIndex + model.shareName.length
            // 将蓝色设置到"shareName"部分
            if (startIndex >= 0) spannableString.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // The title with its highlighted name replaces any text left from a recycled row.
            contentText.text = spannableString

            // statusCode 2 shows the failed icon and 3 the spinner; this row has no listener on
            // the failed icon.
            if (2 == model.statusCode) {
                sendFailureImage.visibility = View.VISIBLE
            } else {
                sendFailureImage.visibility = View.GONE
            }
            if (3 == model.statusCode) {
                sendProgress.visibility = View.VISIBLE
            } else {
                sendProgress.visibility = View.GONE
            }
            // shareType "2" loads a rounded image from shareIconUrl with a generic placeholder;
            // "3" uses the note icon, and "1" or any other value the folder icon.
            when (model.shareType) {
                "1" -> shareIcon.setImageResource(R.mipmap.share_add_folder)
                "2" -> shareIcon.loadRoundImage(model.shareIconUrl, R.mipmap.icon_image)
                "3" -> shareIcon.setImageResource(R.mipmap.share_add_note)
                else -> shareIcon.setImageResource(R.mipmap.share_add_folder)
            }

            // ── 时间分隔 ──
            if (itemCount == 1) bindTimeLabel(timeText, model, position)
            else if (position == 0) bindTimeLabelIfChanged(timeText, model, position)
            else if (position > 0 && position < itemCount - 1) bindTimeLabelIfChanged(timeText, model, position)
            else if (position == itemCount - 1) bindTimeLabel(timeText, model, position)
        }
    }

    /** 提供头像视图的持有者，用于绑定头像长按 */
    interface HeadImageHolder {
        /**
         * Implemented only by the incoming text, voice and share holders.
         */
        fun getHeadImageView(): ImageView
    }

}
