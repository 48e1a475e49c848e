/*
 * Shows one note card in a single editor where the first line is the title and the remaining lines
 * are the content, and lets the user create, update or share it. initView reads the intent extras;
 * for chat cards (type 1) it locks the editor when edit rights are missing and binds the chat
 * service. initData then fills the editor from a note passed in the intent, or asks
 * AddNotePresenter to load one by id. A text watcher re-styles the first line after each change.
 * The right title-bar button parses the editor text and sends it to the presenter, whose callbacks
 * set the activity result, post a message or send a chat message, and then finish.
 */
package com.ralsaren.cn.ui.note

import com.base.library.main.mvp.view.BaseView
import android.graphics.Typeface
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Selection
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.ui.note.presenter.AddNotePresenter
import com.ralsaren.cn.ui.note.view.AddNoteIView
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.ContainsEmojiEditText

/**
 * @描述 卡片详情+编辑页
 */
class AddNoteActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, AddNoteIView {

    /**
     * Comes from the intent or from lookNoteSuc; updateSuccess writes the saved title and content
     * back into it before returning it as the result.
     */
    private var note: NoteInfo? = null
    /**
     * Set to 1 by an editor action with actionId 0, raised to 2 by the next text change and reset
     * to 0 by the change after that.
     */
    private var editCount = 0
    private var spaceId: String? = null
    private var noteId: String? = null
    /**
     * Set true on every text change, including the programmatic setText calls in initData and
     * lookNoteSuc.
     */
    private var isEdit = false//是否修改过
    private var hasEditPermission = false//是否有编辑权限
    private var isAddNote = false//是否要新建卡片
    private var chatService: ChatService? = null
    /**
     * Nullable because it is read with intent?. and may be null; only the value 1 is tested.
     */
    private var type: Int? = 0//1：对话
    /**
     * Single span instances are reused on every rebuild, so buildHighlightSpan can remove them
     * from the copied text before placing them on the new title range. The size span is 20 in dip
     * because its second argument is true.
     */
    private val boldSpan = StyleSpan(Typeface.BOLD)
    private val sizeSpan = AbsoluteSizeSpan(20, true)
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    /**
     * Must run before initData, which reads type, hasEditPermission, note and noteId set here.
     */
    override fun initView() {
        setContentView(R.layout.activity_add_note)
        type = intent?.getIntExtra("type", 0)
        note = intent?.getParcelableExtra<Parcelable>("model") as NoteInfo?
        noteId = intent?.getStringExtra("id")
        spaceId = intent?.getStringExtra("space_id")
        isAddNote = intent?.getBooleanExtra("params_is_add_note", false) ?: false
        hasEditPermission = intent?.getBooleanExtra("params_edit_note_permissions", false)
                ?: false
        // 对话，不允许编辑就设置为不可编辑状态
        if (!hasEditPermission && type == 1) {
            // Without edit permission a chat card is read-only. Clearing the key listener and
            // focusability blocks typing while the text stays visible.
            findViewById<ContainsEmojiEditText>(R.id.edtContent).apply {
                isFocusable = false
                isFocusableInTouchMode = false
                keyListener = null
                isCursorVisible = false
                isClickable = false
            }
        }
        // 对话
        if (type == 1) {
            // The binding completes in a callback, so chatService stays null until then; the ?.
            // calls in addNoteShareSuc send nothing if it has not bound yet.
            bindChatService(this) {
                chatService = it.getService()
                chatService?.initData(spaceId)
            }
        }
    }

    /**
     * Presenter callback for lookNote2. It redoes what initData does for a note passed in the
     * intent.
     */
    override fun lookNoteSuc(info: NoteInfo?) {
        if (hasEditPermission) {
            // initData hid this button before starting the lookup; it is shown again only when the
            // user has edit permission.
            findViewById<TitleBarLayout>(R.id.custom_title_bar).getRightTitleView().apply {
                visibility = View.VISIBLE
            }
        }
        note = info
        findViewById<CustomTextView>(R.id.tvNoteTime).apply {
            visibility = View.VISIBLE
        }
        findViewById<CustomTextView>(R.id.tvNoteTime).apply {
            text = DateUtils.formatTimestampWithPattern(info?.updatedOn.toString(), DateUtils.DATE_FORMAT_DATE)
        }
        var text = note?.content ?: ""
        var title = note?.title
        title = if (!title.isNullOrEmpty()) title else getString(R.string.text_title)
        // A missing or empty title is replaced by the default title string, so the first line is
        // never empty for the title parser.
        findViewById<ContainsEmojiEditText>(R.id.edtContent).setText(getString(R.string.text_note_content, title, text))
        // When nothing was loaded, the method returns before placing the cursor, leaving the
        // default title text in the editor.
        if (null == info || (info.content.isNullOrEmpty() && info.title.isNullOrEmpty())) return
        // 对话的卡片只能查看，只设置光标在第一行
        if (!hasEditPermission && type == 1) {
            findViewById<ContainsEmojiEditText>(R.id.edtContent).setSelection(0)
        } else {
            findViewById<ContainsEmojiEditText>(R.id.edtContent).setSelection(findViewById<ContainsEmojiEditText>(R.id.edtContent).text.toString().length)
            findViewById<ContainsEmojiEditText>(R.id.edtContent).requestFocus()
        }
    }

    protected fun initWindow(): AddNotePresenter {
        return AddNotePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // The back icon, back title and right action title are all routed to onClick.
        setOnClickListeners(this, findViewById<TitleBarLayout>(R.id.custom_title_bar).getLeftIconView(),
                findViewById<TitleBarLayout>(R.id.custom_title_bar).getLeftTitleView(),
                findViewById<TitleBarLayout>(R.id.custom_title_bar).getRightTitleView())
        findViewById<ContainsEmojiEditText>(R.id.edtContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every branch except the equal-length one re-applies the title spans. setEditorText
            // calls setText with the same characters, which fires this method again with
            // lengthBefore == lengthAfter and editCount not equal to 1, so the nested call does
            // nothing and the recursion stops.
            override fun onTextChanged(s: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
                when {
                    // editCount is raised before setEditorText runs, so the nested callback does
                    // not enter this branch again.
                    editCount == 1 -> {
                        editCount++
                        setEditorText(s)
                    }
                    lengthBefore == lengthAfter -> {
                    }
                    editCount > 1 -> {
                        setEditorText(s)
                        editCount = 0
                    }
                    else -> {
                        setEditorText(s)
                    }
                }
                isEdit = true
            }
        })

        // Returning false leaves the action unconsumed, so the editor still applies its default
        // handling.
        findViewById<ContainsEmojiEditText>(R.id.edtContent).setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == 0) {
                editCount = 1
            }
            return@setOnEditorActionListener false
        }
        // A note passed in the intent is shown at once and no lookup is made.
        if (note != null) {
            val s = note?.title
            val title = if (s.isNullOrEmpty()) getString(R.string.text_title) else note?.title
            findViewById<ContainsEmojiEditText>(R.id.edtContent).setText(getString(R.string.text_note_content, title
                    ?: "", note?.content ?: ""))
            if (!(note?.content.isNullOrEmpty() && note?.title.isNullOrEmpty())) {
                if (!hasEditPermission && type == 1) {
                    findViewById<ContainsEmojiEditText>(R.id.edtContent).setSelection(0)
                } else {
                    findViewById<ContainsEmojiEditText>(R.id.edtContent).setSelection(findViewById<ContainsEmojiEditText>(R.id.edtContent).text.toString().length)
                    findViewById<ContainsEmojiEditText>(R.id.edtContent).requestFocus()
                }
            }

            findViewById<CustomTextView>(R.id.tvNoteTime).apply {
                visibility = View.VISIBLE
            }
            findViewById<CustomTextView>(R.id.tvNoteTime).apply {
                text = DateUtils.formatTimestampWithPattern(note?.updatedOn.toString(), DateUtils.DATE_FORMAT_DATE)
            }
            // For a chat card whose selected value is 2, the right button becomes the share
            // action, and onClick sends it to shareNote instead of saving.
            if (type == 1 && note?.selected == 2) {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).apply {
                    this.getRightTitleView().text = getString(R.string.text_add_share)
                    this.getRightTitleView().setTextColor(ContextCompat.getColor(this@AddNoteActivity, R.color.color_blue_35b5f))
                }
            } else {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).apply {
                    this.getRightTitleView().text = getString(R.string.complete)
                    this.getRightTitleView().setTextColor(ContextCompat.getColor(this@AddNoteActivity, R.color.color_FFC000))
                    // Without permission, the save button is hidden, so the note can only be
                    // viewed.
                    if (!hasEditPermission) {
                        findViewById<TitleBarLayout>(R.id.custom_title_bar).getRightTitleView().visibility = View.GONE
                    }
                }
            }
        }
        // Without a note, a non-empty id starts a lookup. The button stays hidden until
        // lookNoteSuc decides whether to show it.
        if (note == null) {
            noteId?.let {
                if (it.isNotEmpty()) {
                    findViewById<TitleBarLayout>(R.id.custom_title_bar).getRightTitleView().visibility = View.GONE
                    (presenter as AddNotePresenter?)?.lookNote2(spaceId
                            ?: "", it)
                }
            }
        }

        focusEditor(findViewById<ContainsEmojiEditText>(R.id.edtContent))
    }

    private fun focusEditor(editText: EditText) {
        editText.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    /**
     * Text that contains an emoji is left without restyling.
     */
    private fun setEditorText(s: CharSequence?) {
        if (findViewById<ContainsEmojiEditText>(R.id.edtContent).containsEmoji(s.toString())) {
            return
        }
        findViewById<ContainsEmojiEditText>(R.id.edtContent).setText(buildHighlightSpan(s))
        // Puts the cursor back at the selection start recorded in the text that triggered the
        // change, because setText would otherwise move it.
        findViewById<ContainsEmojiEditText>(R.id.edtContent).setSelection(Selection.getSelectionStart(s))
    }

    /**
     * 设置标题加粗
     */
    private fun buildHighlightSpan(s: CharSequence?): SpannableString {
        if (!s.isNullOrEmpty()) {
            // For "Title\nBody", titleEndIndex is 5 and both spans cover characters 0 to 5. Text
            // without a newline is styled whole.
            var titleEndIndex = s.indexOf("\n")
            if (titleEndIndex == -1) {
                titleEndIndex = s.length
            }
            return SpannableString(s).apply {
                // SpannableString(s) copies the spans that s carries, including these reused
                // instances, so they are removed before being set on the new range.
                removeSpan(boldSpan)
                removeSpan(sizeSpan)
                setSpan(boldSpan, 0, titleEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(sizeSpan, 0, titleEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        // Null or empty input gives an empty, unstyled string.
        return SpannableString("")
    }

    /**
     * A new note returns a result with no extras.
     */
    override fun addSuccess() {
        setResultWithParams(this@AddNoteActivity)
        finish()
    }

    /**
     * The result carries the updated note, its id and the permission flag back to the caller.
     */
    override fun updateSuccess(title: String?, content: String?) {
        note?.title = title
        note?.content = content
        setResultWithParams(this@AddNoteActivity,
                "model" to note,
                "id" to noteId,
                "params_edit_note_permissions" to hasEditPermission)
        finish()
    }

    override fun delteSuccess() {
        // Deletion is reported through a posted message with code 1012 rather than an activity
        // result.
        postMessage(1012, "model" to note)
        finish()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showLoading(msg: String) {
        showLoadingMessage(msg)
    }

    override fun addNoteShareSuc(id: String, item: NoteInfo) {
        item.groupChatMsg?.let {
            // The share message is sent to the space through the chat service and also recorded
            // locally, both with type 16.
            chatService?.sendChat(16, spaceId, it)
            chatService?.sendChatLocal(16, spaceId, it)
        }
        showToast(getString(R.string.add_success))
        setResultWithParams(this@AddNoteActivity, "model" to note, "params_edit_note_permissions" to hasEditPermission)
        finish()
    }

    override fun lookNoteError(msg: String?) {
        // A failed lookup shows a dialog whose confirm button closes the screen.
        CommonDialog().show(this, "", msg, "", getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onPositiveClick() {
                finish()
            }

            override fun onNegativeClick() {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> {
                finish()
            }
            R.id.custom_title_bar_right_title -> {
                // Blank text is rejected first. A shareable chat card is then shared instead of
                // saved.
                if (findViewById<ContainsEmojiEditText>(R.id.edtContent).text.isNullOrBlank()) {
                    showToast(getString(R.string.note_null_hint))
                    return
                } else if (type == 1 && note?.selected == 2) {
                    (presenter as AddNotePresenter).shareNote(spaceId ?: "", note?.id ?: "")
                    return
                }

                val content = getContentText()
                var title = getTitleText()
                // An empty first line is saved under the default title string.
                title = if (title.isNullOrEmpty()) getString(R.string.text_title) else title
                // Updating uses the note's id, or the id the note was looked up by when no note
                // is present.
                if (isAddNote) {
                    (presenter as AddNotePresenter).addNote2(title, content)
                } else {
                    (presenter as AddNotePresenter).updateNote2(note?.id ?: noteId ?: "", title ?: "", content)
                }
            }
        }
    }

    /**
     * The title is the text before the first newline; for "A\nB\nC" it is "A", and text with no
     * newline is all title.
     */
    private fun getTitleText(): String {
        val s = findViewById<ContainsEmojiEditText>(R.id.edtContent).text.toString()
        if (s.contains("\n")) {
            return s.substring(0, s.indexOf("\n"))
        }
        return s
    }

    /**
     * The content is everything after the first newline; for "A\nB\nC" it is "B\nC", and it is
     * empty when there is no newline.
     */
    private fun getContentText(): String {
        val s = findViewById<ContainsEmojiEditText>(R.id.edtContent).text.toString()
        if (s.contains("\n")) {
            return s.substring(s.indexOf("\n") + 1, s.length)
        }
        return ""
    }

}
