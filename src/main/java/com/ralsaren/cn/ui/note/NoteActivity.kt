/*
 * Lists the user's notes with search and paging, and opens them in AddNoteActivity for viewing,
 * editing or creating. Deleting and sharing go through NoteListPresenter. With type 1 the chat
 * service is bound for spaceId, and an OK result from the opened note page is forwarded to the
 * caller. A share done from this list also returns the note and closes the screen. Paging state is
 * pageNo plus lastPageFull, restarted by refresh on every search change and every return to the
 * screen.
 */
package com.ralsaren.cn.ui.note

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.ui.note.adapter.NoteAdapter
import com.ralsaren.cn.ui.note.presenter.NoteListPresenter
import com.ralsaren.cn.ui.note.view.NoteListIView

/**
 * @描述 笔记本列表：搜索、新建、查看/编辑、删除；从会客厅对话进来（type 1）时可把笔记分享到会客厅
 */
class NoteActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, NoteListIView {

    private var type: Int = 0//1：对话
    private var spaceId: String? = null
    private var hasEditPermission = true//是否有编辑权限
    private var chatService: ChatService? = null
    private var pageNo = 1
    /**
     * True when the last response filled a page, so more may follow. It is cleared before each
     * next-page request so one scroll cannot load the same page twice.
     */
    private var lastPageFull = false
    private var searchKey = ""
    private lateinit var noteAdapter: NoteAdapter

    override fun createPresenter(): BasePresenter<*> {
        return NoteListPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_note)
        type = intent?.getIntExtra("type", 0) ?: 0
        spaceId = intent?.getStringExtra("space_id")
        hasEditPermission = intent?.getBooleanExtra("params_edit_note_permissions", true) ?: true
        noteAdapter = NoteAdapter(type)
        findViewById<RecyclerView>(R.id.recyclerNote).apply {
            layoutManager = LinearLayoutManager(this@NoteActivity)
            adapter = noteAdapter
        }
        // 对话里分享的笔记要发到会客厅的聊天里
        if (type == 1) {
            // chatService stays null until binding completes. Share messages sent before then are
            // skipped by the null-safe calls.
            bindChatService(this) {
                chatService = it.getService()
                chatService?.initData(spaceId)
            }
        }
    }

    override fun initData() {
        val titleBar = findViewById<TitleBarLayout>(R.id.custom_title_bar)
        titleBar.getLeftIconView().setOnClickListener(this)
        titleBar.getLeftTitleView().setOnClickListener(this)
        titleBar.getRightIconView().setOnClickListener(this)
        noteAdapter.itemClickListener = { info, _ ->
            openNote(info)
        }
        noteAdapter.shareClickListener = { info, position ->
            (presenter as NoteListPresenter).shareNoteItem(spaceId ?: "", info.id ?: "", info, position)
        }
        noteAdapter.deleteClickListener = { info, position ->
            (presenter as NoteListPresenter).deleteNotes(info.id ?: "", position, false)
        }
        findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit restarts at page 1 with the trimmed text. Nothing batches keystrokes,
                // so each change issues a search.
                searchKey = s?.toString()?.trim() ?: ""
                refresh()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // 滑到底部且上一页是满页时加载下一页
        findViewById<RecyclerView>(R.id.recyclerNote).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Example with a page size of 10: a response of 10 rows allows page 2 to load once
                // the list reaches the bottom, while a response of 7 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPageFull && !recyclerView.canScrollVertically(1)) {
                    lastPageFull = false
                    pageNo++
                    (presenter as NoteListPresenter).searchNotes(pageNo, searchKey)
                }
            }
        })
        refresh()
    }

    private fun refresh() {
        // Only pageNo is reset here; lastPageFull is recomputed when the response arrives.
        pageNo = 1
        (presenter as NoteListPresenter).searchNotes(pageNo, searchKey)
    }

    private fun openNote(info: NoteInfo) {
        val intent = Intent(this, AddNoteActivity::class.java).putAllToIntent(
                "model" to info,
                "id" to info.id,
                "type" to type,
                "space_id" to spaceId,
                "params_edit_note_permissions" to hasEditPermission)
        // In conversation mode the note page may end in a share whose result is forwarded.
        // Otherwise its result is ignored and onRestart reloads the list.
        startActivityForResult(intent, if (type == 1) REQUEST_SHARE else REQUEST_EDIT)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> finish()
            R.id.custom_title_bar_right_icon -> {
                // A new note always opens with edit rights, whatever params_edit_note_permissions
                // said for this screen.
                val intent = Intent(this, AddNoteActivity::class.java).putAllToIntent(
                        "params_is_add_note" to true,
                        "params_edit_note_permissions" to true)
                startActivityForResult(intent, REQUEST_EDIT)
            }
        }
    }

    /**
     * Runs whenever an activity started from here returns, including after creating or editing a
     * note, so the first page is fetched again each time.
     */
    override fun onRestart() {
        super.onRestart()
        // 详情页里删除的笔记回来后不再显示
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // REQUEST_EDIT results need no handling here because onRestart already reloads.
        if (requestCode == REQUEST_SHARE) {
            // 分享完成，结果交回会客厅
            setResult(Activity.RESULT_OK, data ?: Intent())
            finish()
        }
    }

    override fun getDataSuccess(infos: MutableList<NoteInfo?>?, isRefresh: Boolean) {
        // A page counts as full when it holds at least pageSize entries. Null entries count toward
        // that size but are dropped before reaching the adapter.
        lastPageFull = (infos?.size ?: 0) >= (presenter as NoteListPresenter).pageSize
        noteAdapter.setData(infos?.filterNotNull(), isRefresh)
    }

    override fun livingRoomNoteListSuccess(infos: MutableList<NoteInfo?>?, isRefresh: Boolean) {
        // Living-room lists reuse the same paging and display logic.
        getDataSuccess(infos, isRefresh)
    }

    override fun deleteSuccess(position: Int, isShareLivingRoom: Boolean) {
        noteAdapter.removeItem(position)
    }

    override fun addNoteShareSuc(id: String, item: NoteInfo, position: Int) {
        // The chat message is both sent and added to the local chat. Without a chat message, only
        // the toast and the result follow.
        item.groupChatMsg?.let {
            chatService?.sendChat(16, spaceId, it)
            chatService?.sendChatLocal(16, spaceId, it)
        }
        showToast(getString(R.string.add_success))
        // The shared note goes back to the caller as "model" before this screen finishes.
        setResultWithParams(this@NoteActivity, "model" to item)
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

    companion object {
        private const val REQUEST_EDIT = 10118
        private const val REQUEST_SHARE = 10119
    }
}
