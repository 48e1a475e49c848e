/*
 * Shows a space's members in a five-column grid and lets the viewer open a member's profile,
 * invite or remove members, or leave the space. initView reads the logged-in user, the space id
 * and the creator flag, then asks SpaceMemberPresenter for the members, which come back through
 * getSpaceMembersSuccess. Adding and deleting both open CheckFriendsActivity, with request codes 1
 * and 3. onActivityResult then either appends the returned members or reloads the list, and sets
 * membersChanged so that finish reports the new member count to the caller.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.my.CheckFriendsActivity
import com.ralsaren.cn.ui.space.adapter.SpaceMemberAdapter
import com.ralsaren.cn.ui.space.presenter.SpaceMemberPresenter
import com.ralsaren.cn.ui.space.view.ISpaceMemberView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.ui.user.PersonalCenterActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

class SpaceMemberActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),View.OnClickListener,ISpaceMemberView {
    /**
     * 数据填充适配器
     */
    private lateinit var adapter: SpaceMemberAdapter
    /**
     * 空间id
     */
    private var spaceId: String? = null
    /**
     * 当前登录人
     */
    private lateinit var userId:String
    /**
     * 当前人身份是否为创建者
     */
    private var isCreator = true
    /**
     * 成员是否发生变化
     */
    private var membersChanged = false

    /**
     * The presenter is always a SpaceMemberPresenter built by initWindow, and the casts to
     * SpaceMemberPresenter below rely on that.
     */
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    /**
     * Calls super.finish directly, bypassing this class's finish, so only "quit_space" is returned
     * even when membersChanged is set.
     */
    override fun quitSpaceSuccess() {
        showToastRes(R.string.quit_space_success)
        setResultWithParams(this@SpaceMemberActivity,"quit_space" to true)
        super.finish()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.custom_title_bar_left_icon,R.id.custom_title_bar_left_title -> {
                finish()
            }
            R.id.quit_space_btn -> {
                // Confirmation dialog; the positive button quits only when spaceId is non-empty,
                // and the negative button just dismisses.
                CommonDialog().show(this@SpaceMemberActivity,"",getString(R.string.quit_space_hint),getString(R.string.cancel),getString(R.string.ok),object :CommonDialog.OnButtonClickListener{
                    override fun onPositiveClick() {
                        if(TextUtils.isEmpty(spaceId)){
                            return
                        }
                        (presenter as SpaceMemberPresenter).quitSpace4(spaceId!!, userId)
                    }
                    override fun onNegativeClick() {

                    }
                })
            }
        }
    }

    override fun getSpaceMembersSuccess(models: MutableList<FriendModel>) {
        // Presenter callback after loadSpaceMembers; this adapter list is what finish later
        // counts.
        this@SpaceMemberActivity.adapter.setData(models,true)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun initView() {
        setContentView(R.layout.activity_space_member)
        // Kept to exclude the current user from the lists handed to CheckFriendsActivity and to
        // identify who quits.
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        spaceId = intent.getStringExtra("space_id")
        // Defaults to true when the extra is absent, which turns on the adapter's manage mode and
        // hides the quit button in initData.
        isCreator = intent.getBooleanExtra("is_creator",true)
        val memberRecycler = findViewById<RecyclerView>(R.id.space_member_recycler)
        memberRecycler.layoutManager = GridLayoutManager(this,5)
        adapter = SpaceMemberAdapter()
        adapter.setManageMode(isCreator)
        memberRecycler.adapter = adapter
        // Without a space id the grid stays empty and no load is requested.
        if(spaceId.isNullOrBlank()){
            return
        }
        (presenter as SpaceMemberPresenter).loadSpaceMembers(spaceId!!)
    }

    override fun finish() {
        if(membersChanged){
            // Runs only after an add or delete result came back, for example 4 members plus 2
            // added gives "num" 6.
            setResultWithParams(this, "num" to adapter.dataArrayList.size)
        }
        super.finish()
    }

    protected fun initWindow(): SpaceMemberPresenter =SpaceMemberPresenter()

    override fun createViewInterface(): IBaseView = this


    override fun initData() {
        val quitBtn = findViewById<CustomTextView>(R.id.quit_space_btn)
        // Creators cannot quit, so the button is shown only to other members.
        quitBtn.visibility = if(isCreator){
            View.GONE
        }else{
            View.VISIBLE
        }
        quitBtn.setOnClickListener(this)
        val titleBar = findViewById<TitleBarLayout>(R.id.custom_title_bar)
        titleBar.getLeftTitleView().setOnClickListener(this)
        titleBar.getLeftIconView().setOnClickListener(this)
        adapter.setOnMemberClickListener { model, _ ->
            val isMyself = model?.id == AppUtils.getCurrentUserId()
            when(isMyself){
                true -> {
                    //自己跳转到个人中心
                    startActivity(Intent(this@SpaceMemberActivity, PersonalCenterActivity::class.java))
                }
                else -> {
                    //其他人跳转到他人信息
                    val otherInfoIntent = Intent(this@SpaceMemberActivity, ImcoreUserInfoActivity::class.java)
                    otherInfoIntent.putAllToIntent("id" to model?.id)
                    startActivity(otherInfoIntent)
                }
            }
        }
        adapter.setOnAddClickListener {
            // Drops null entries and the current user, so the picker receives only the other
            // members, copied into an ArrayList before bundling.
            val members = adapter.dataArrayList.filter { m ->
                m != null && (m as FriendModel).id != userId
            }
            val selectedMembers = ArrayList(members)
            //type 1: 添加成员
            val params = toBundle(
                    "space_id" to spaceId,
                    "space_member" to selectedMembers,
                    "type" to 1)
            val inviteMemberIntent = Intent(this@SpaceMemberActivity,CheckFriendsActivity::class.java)
            inviteMemberIntent.putExtras(params)
            // Request code 1 matches the add branch in onActivityResult.
            startActivityForResult(inviteMemberIntent,1)
        }
        adapter.setOnDeleteClickListener {
            val members = adapter.dataArrayList.filter { m ->
                m != null && (m as FriendModel).id != userId
            }
            val selectedMembers = ArrayList(members)
            //type 3: 删除成员
            val params = toBundle(
                            "space_id" to spaceId,
                            "space_member" to selectedMembers,
                            "type" to 3)
            // Same member list as for adding, but type 3 puts the picker into removal.
            val deleteMemberIntent = Intent(this@SpaceMemberActivity,CheckFriendsActivity::class.java)
            deleteMemberIntent.putExtras(params)

            // Request code 3 matches the delete branch in onActivityResult.
            startActivityForResult(deleteMemberIntent,3)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                //添加成员
                1 -> {
                    if (data != null) {
                        // Returned members are appended locally without a reload; the cast expects
                        // the picker to return a list of FriendModel.
                        val addMembers = data.getSerializableExtra("space_member") as MutableList<FriendModel>
                        adapter.addData(addMembers)
                        membersChanged = true
                    }
                }
                //删除成员
                3 -> {
                    // The delete result's intent is not read; the list is reloaded from the
                    // presenter instead, so it needs a space id.
                    if(!spaceId.isNullOrBlank()){
                        (presenter as SpaceMemberPresenter).loadSpaceMembers(spaceId!!)
                        membersChanged = true
                    }
                }
            }
        }
        // Forwarded for every result, including cancelled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
