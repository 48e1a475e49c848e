/*
 * Shows one invite task's details and its invitation codes, and lets the user share a chosen code.
 * initView reads the task id from the intent, sets up two lists and asks the presenter for the
 * detail. getTaskDetailSuc stores the result in taskDetail and fills both lists. Tapping a code
 * stores it in selectedInviteCode and requests storage permission. initWindow and shareToPlatform
 * read that code and taskDetail, so a share built before the detail loads or before a code is
 * chosen carries null values.
 */
package com.ralsaren.cn.ui.system

import com.ralsaren.cn.ui.system.view.InviteTaskDetailView
import android.Manifest
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.GiftBagTaskDetailBean
import com.ralsaren.cn.bean.GiftBagTaskDetailBean.InvitaionCodeListBean
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.system.presenter.InviteTaskDetailPresenter
import com.ralsaren.cn.ui.system.adapter.InviteCodeAdaper
import com.ralsaren.cn.ui.system.adapter.InviteTaskDetailAdaper
import com.ralsaren.cn.ui.system.view.IInviteTaskDetailView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.QrCodeUtil
import com.ralsaren.cn.widget.dialog.SharePopupDialog
import com.ralsaren.third.share.ShareInfo
import com.ralsaren.third.share.ShareUtil
import kotlinx.android.synthetic.main.activity_invite_task_detail.*
import java.net.URLEncoder

/**
 * 邀请任务页
 */
class InviteTaskDetailActivity  : AppBasePermissionActivity<InviteTaskDetailView, BasePresenter<*>>(),View.OnClickListener,
        IInviteTaskDetailView{

    private lateinit var adapter: InviteTaskDetailAdaper
    private lateinit var inviteCodeAdapter: InviteCodeAdaper
    private var taskId:String?=null
    private var taskDetail:GiftBagTaskDetailBean?=null
    /**
     * Null until the user taps a code in the invite-code list; initWindow and shareToPlatform read
     * it.
     */
    private var selectedInviteCode:InvitaionCodeListBean?=null

    override fun createPresenter(): BasePresenter<*> {
        return createTaskDetailPresenter()
    }
    override fun initView() {
        // If the "id" extra is missing, taskId stays null and loadTaskDetail sends an empty string
        // instead.
        taskId = intent.getStringExtra("id")
        adapter = InviteTaskDetailAdaper(this)
        var llayoutManager = LinearLayoutManager(this)
        mRecyclerViewTaskDetail?.setLayoutManager(llayoutManager)
        mRecyclerViewTaskDetail?.setAdapter(adapter)
        // Both lists turn off nested scrolling and focus, and the code list below is set up the
        // same way.
        mRecyclerViewTaskDetail?.setNestedScrollingEnabled(false)
        mRecyclerViewTaskDetail?.setFocusable(false)
        inviteCodeAdapter = InviteCodeAdaper(this)
        var llayoutManager1 = LinearLayoutManager(this)
        mRecyclerViewInviteCodes?.setLayoutManager(llayoutManager1)
        mRecyclerViewInviteCodes?.setAdapter(inviteCodeAdapter)
        mRecyclerViewInviteCodes?.setNestedScrollingEnabled(false)
        mRecyclerViewInviteCodes?.setFocusable(false)
        loadTaskDetail()
        setInviteCodeClickListener()
    }

    protected fun createTaskDetailPresenter(): InviteTaskDetailPresenter {
        // Stores the new presenter in mPresenter, then returns it through the presenter property
        // cast to its concrete type.
        mPresenter = InviteTaskDetailPresenter()

        return presenter as InviteTaskDetailPresenter
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // A tap on the left icon goes to onClick, which finishes the screen.
        mTaskDetailTitleBar.getLeftIconView().setOnClickListener(this)
    }

    private fun setInviteCodeClickListener() {
        inviteCodeAdapter.onItemClickListener = { item, position ->
            selectedInviteCode = item
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun initWindow() {
        // The QR image is 50 dp square, converted to pixels, and encodes taskDetail's androidUrl,
        // which is null while the detail has not loaded.
        val size = DensityUtils.dipToPx(this,50F)
        val sharePopupDialog = SharePopupDialog()
        sharePopupDialog.show(this,selectedInviteCode?.invitationCode,
                QrCodeUtil.createQrCode(taskDetail?.androidUrl,size,size),
                { shareToPlatform(ShareInfo.QQ_SHARE,selectedInviteCode) },
                { shareToPlatform(ShareInfo.WECHAT_SHARE,selectedInviteCode) }
        )
    }

    /**
     * Builds the click link as gatewayUrl + "web/code?code=<code>&username=<encoded
     * name>&downUrl=<androidUrl>". Only the user name is URL-encoded, and a null code or detail is
     * appended as the text "null".
     */
    private fun shareToPlatform(type:Int,bean:InvitaionCodeListBean?){
        val shareBean = ShareInfo()
        // The icon "URL" is the resource id of the share logo written as a number string.
        shareBean.setIconUrl(R.mipmap.app_share_logo.toString())
        // URLEncoder form-encodes, so a space becomes '+', e.g. "a b" becomes "a+b".
        val username = URLEncoder.encode(AppUtils.instance.getUserName(),"utf-8")
        val sb = StringBuilder()
        sb.append("${HttpConfig.gatewayUrl}web/code?code=").append(bean?.invitationCode).append("&username=")
                .append(username).append("&downUrl=").append(taskDetail?.androidUrl)
        shareBean.setClickUrl(sb.toString())
        shareBean.setTitle(getString(R.string.text_invite_imcore_os,AppUtils.instance.getUserName()))
        shareBean.setBody(getString(R.string.text_waiting_for_you))
        shareBean.setType(type)
        ShareUtil.getInstance().showShareBoard(this, shareBean)
    }

    private fun loadTaskDetail() {
        (presenter as InviteTaskDetailPresenter).loadTaskDetail(taskId?:"")
    }


    /**
     * Keeps the detail so that later share steps can read androidUrl. A null result sets the text
     * to null and passes null lists to both adapters.
     */
    override fun getTaskDetailSuc(data: GiftBagTaskDetailBean?) {
        taskDetail = data
        mTvInviteFriend.text = data?.descript

        adapter.setData(data?.activityTaskInfoList,true)
        inviteCodeAdapter.setData(data?.invitaionCodeList,true)
    }

    /**
     * A failed load leaves both lists empty and taskDetail null.
     */
    override fun getTaskDetailFailed() {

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

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.custom_title_bar_left_icon,R.id.custom_title_bar_left_title->{
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is also passed to ShareUtil, after the base class has handled it.
        ShareUtil.getInstance().handleActivityResult(requestCode,resultCode,data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ShareUtil instance is released after the base class's onDestroy has run.
        ShareUtil.getInstance().release()
    }
}
