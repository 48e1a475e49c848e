/*
 * Lets the user search for other users by username or phone and shows the results as a paged list,
 * where each row can open a profile or start a friend request. A search runs from the keyboard
 * action through searchUsers to the presenter, and the presenter calls back into
 * getUserInfoSuccess, getRequestMsgSuc or showErrorInfo to fill or clear the adapter and switch
 * load-more on or off. Load-more repeats the last first-page query, and its page number comes from
 * how many rows are already shown. A row click stores currentPosition before starting another
 * screen with request code 1004, and onActivityResult uses that position to update the row.
 * friendInfoMap is passed to the adapter and is patched in place when message 10122 arrives.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.extend.startActivityForResultNeedArgs
import com.ralsaren.cn.extend.startActivityNeedArgs
import com.ralsaren.cn.ui.my.adapter.FriendRequestAdapter
import com.ralsaren.cn.ui.my.friendcheck.AddFriendPresenter
import com.ralsaren.cn.ui.my.view.IAddFriendView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.ui.user.PersonalCenterActivity
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_add_friend.*
import org.json.JSONException

/**
 * The presenter is declared as BasePresenter<*>, so every presenter-specific call below casts it
 * to AddFriendPresenter, which newPresenter supplies.
 */
class AddFriendActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IAddFriendView {


    lateinit var adapter: FriendRequestAdapter
    /**
     * Keyed by FriendInfo.id; it is loaded once in initView and afterwards only changed by
     * onMessageEvent.
     */
    private var friendInfoMap: MutableMap<String, FriendInfo>? = null
    /**
     * A value of -1 means no row has been clicked yet; onActivityResult skips its row update in
     * that case.
     */
    private var currentPosition: Int = -1
    /**
     * Set only when a first-page search starts, so load-more keeps paging the query that produced
     * the current list even if the text box has changed since.
     */
    private var lastSearchContent: String = ""


    override fun createPresenter(): BasePresenter<*> = newPresenter()



    /**
     * Load-more is first set to isRefresh and then, for a non-empty page, to whether the page was
     * full; with a page size of 20, a 20-row page keeps it on and a 7-row page turns it off.
     */
    override fun getUserInfoSuccess(models: List<FriendModel>, isRefresh: Boolean) {
        adapter.addData(models, isRefresh)
        smartRefreshLayout.setEnableLoadMore(isRefresh)
        smartRefreshLayout.finishLoadMore(0)
        if(models.isNotEmpty()){
            smartRefreshLayout.setEnableLoadMore(models.size >= (presenter as AddFriendPresenter).getPageSize())
        }
        // Clears the error state that showErrorInfo sets for codes outside its keep list.
        user_list.setIsServeError(false)
    }

    override fun getUserInfoFailed() {
        smartRefreshLayout.finishLoadMore(0)
    }

    private val dataList = ArrayList<FriendModel>()
    override fun getRequestMsgSuc(list: List<FriendModel>?, isRefresh: Boolean) {
        list?.let {
            if (isRefresh) {
                dataList.clear()
                dataList.addAll(it)
            } else
                dataList.addAll(it)
            adapter.addData(it, isRefresh)
            smartRefreshLayout.setEnableLoadMore(isRefresh)
            smartRefreshLayout.finishLoadMore(0)
            if (it.isNotEmpty()) {
                smartRefreshLayout.setEnableLoadMore(it.size >= (presenter as AddFriendPresenter).getPageSize())
            }
        }
    }

    /**
     * Status 2 makes a later click on this row go to the profile branch that picks the id from
     * fromUid or toUid.
     */
    override fun acceptFriendSuc(item: FriendModel, position: Int) {
        item.friendMsgStatus = 2
        adapter.notifyItemChanged(position)
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun initView() {
        setContentView(R.layout.activity_add_friend)
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        adapter = FriendRequestAdapter(friendInfoMap)
        // 搜索结果按 userType 显示手机号和添加按钮（未设置时按钮按申请状态隐藏，无法添加）
        adapter.showVerificationMessage = true
        user_list.layoutManager = LinearLayoutManager(this)
        user_list.adapter = adapter
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        edt_search_content.requestFocus()
        edt_search_content.setHint(R.string.text_username_or_phone)
        // Shown 100 ms later instead of at once, after the focus request above.
        edt_search_content.postDelayed({showSoftInput2(edt_search_content) }, 100)
    }

    fun searchUsers(searchContent: String, num: Int) {
        adapter.setLoading(true)
        if (num == 1) lastSearchContent = searchContent
       // Page 1 for a new search; otherwise the next page after the rows already shown, e.g. 40
       // rows with a page size of 20 gives page 3.
       val pageNum by lazy {
           if (num == 1) 1 else (adapter.itemCount / (presenter as AddFriendPresenter).getPageSize()) + 1
       }
        (presenter as AddFriendPresenter).searchUser2(searchContent, pageNum)
    }


    override fun initData() {

        smartRefreshLayout.setOnLoadMoreListener({ refreshLayout ->
            searchUsers(lastSearchContent, -1)
        })

        // Reacts to the search or send action, or to the Enter key; the event is consumed even
        // when the text is blank and no search runs.
        edt_search_content.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                hideSoftInput(this@AddFriendActivity)
                val searchContent = v.text.toString()
                if (searchContent.isNotBlank()) {
                    searchUsers(searchContent, 1)
                }
                return@OnEditorActionListener true
            }
            false
        })

        // All branches except userType 1 open the profile with request code 1004, so the result
        // can update this row later.
        adapter.onItemClick = setOnItemClickListener@{ item, position ->
            if (ClickThrottle.isFrequentClick()) return@setOnItemClickListener
            currentPosition = position
            if (item.userType ==1) {
                startActivityNeedArgs<PersonalCenterActivity>()
            } else if (item.userType ==2 || (item.friendMsgStatus == 2)) {
                // fromTo 1 means the other party is fromUid, otherwise toUid; if the chosen value
                // is null or empty, userId is used.
                val uId = if (item.fromTo == 1) item.fromUid else item.toUid
                startActivityForResultNeedArgs<ImcoreUserInfoActivity>(1004, "id" to if (uId.isNullOrEmpty()) item.userId else uId)
            } else {
                startActivityForResultNeedArgs<ImcoreUserInfoActivity>(1004, "id" to if (item.id.isNullOrEmpty()) item.userId else item.id)
            }
        }

        // Sends id, or userId when id is null or empty, and uses the same request code so a
        // successful request marks the row too.
        adapter.onAddClick = setOnItemAddListener@{ item, pos ->
            if (ClickThrottle.isFrequentClick()) return@setOnItemAddListener
            currentPosition = pos
            startActivityForResultNeedArgs<SendAddInfoActivity>(1004, "id" to if (item.id.isNullOrEmpty()) item.userId else item.id)
        }

        custom_title_bar.rightTitleView.setOnClickListener({ onBackPressed() })
        iv_clear.setOnClickListener { edt_search_content.setText("") }

    }

    /**
     * After the default back handling, finish is called and the exit animation is replaced with
     * alpha_out.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransition(R.anim.alpha_out, 0)
    }

    override fun createViewInterface(): IBaseView = this

    /**
     * 接口请求失败处理
     * @param msg 错误信息
     * @param code 状态码
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        when(code){
            //这些状态码不清空列表
            200, -9987, -9986, -9985 -> {
            }
            else->{
                // This stays set until the next successful search result clears it.
                user_list.setIsServeError(true)
                //清空搜索结果列表
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


    /**
     * Stops any running refresh or load-more animation before the activity is torn down.
     */
    override fun onDestroy() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroy()

    }

    protected fun newPresenter(): AddFriendPresenter {
        return AddFriendPresenter()
    }

    /**
     * The search box is cleared only for an OK result with data; the stored row changes only when
     * its userId or id equals the returned "id".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {

            data?.let {
                edt_search_content.setText("")
                edt_search_content.clearFocus()
                var id = data.getStringExtra("id")
                if (currentPosition != -1 && (adapter.data[currentPosition].userId == id || adapter.data[currentPosition].id == id)) {

                    // For example, if the stored row has userId "a" and the result returns "a",
                    // the row becomes userType 3, which is neither 1 nor 2, so later clicks use
                    // the default branch.
                    adapter.data[currentPosition].userType=3
                    adapter.notifyItemChanged(currentPosition, "")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @Throws(JSONException::class)
    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // Message 10122 carries the user id as a String; if no local FriendInfo is found for it,
        // nothing happens.
        when (event?.what) {
            10122 -> {
                val imUid = event.obj as String
                val friendInfo = FriendInfoBiz.getInstance().query(imUid)
                friendInfo?.let {
                    var friendInfoData = friendInfoMap?.get(friendInfo.id)
                    // An unknown friend is added to the map and the whole list is redrawn, so rows
                    // can show the new data.
                    if (friendInfoData == null) {
                        friendInfoMap?.put(friendInfo.id, friendInfo)
                        adapter.notifyDataSetChanged()
                    } else {
                        // Only imgUrl, nickname and friendMark are copied onto the stored entry,
                        // and the list is redrawn only if at least one of them changed.
                        var isUpdate = false
                        if (friendInfoData.imgUrl != friendInfo.imgUrl) {
                            isUpdate = true
                            friendInfoData.imgUrl = friendInfo.imgUrl
                        }
                        if (!(friendInfoData.nickname == friendInfo.nickname)) {
                            isUpdate = true
                            friendInfoData.nickname = friendInfo.nickname
                        }
                        if (friendInfoData.friendMark != friendInfo.friendMark) {
                            isUpdate = true
                            friendInfoData.friendMark = friendInfo.friendMark
                        }
                        if (isUpdate) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

            }

        }
    }

}
