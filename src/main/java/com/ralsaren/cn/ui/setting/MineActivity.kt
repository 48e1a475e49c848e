/*
 * Shows the user's profile screen: on start it asks a PersonalPresenter to load the user info, and
 * getUserInfoSuccess fills in the avatar and nickname and keeps the avatar URL in headerUrl. Rows
 * open the avatar, nickname, account and settings screens. The logout button asks for confirmation
 * before logging out and closing. Later changes arrive through onMessageEvent, which rereads the
 * avatar or nickname from the common config store and refreshes the same views. createPresenter
 * builds the presenter before initView casts it, so both must agree on PersonalPresenter.
 */
package com.ralsaren.cn.ui.setting

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.home.view.IPersonalView
import com.ralsaren.cn.ui.system.presenter.PersonalCenterView
import com.ralsaren.cn.ui.user.SettingHeaderPicActivity
import com.ralsaren.cn.ui.user.UpdateNameActivity
import com.ralsaren.cn.ui.user.presenter.PersonalPresenter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_mine.*

/**
 * mine
 */
open class MineActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IPersonalView {
     override fun initView() {
        setContentView(R.layout.activity_mine)
        (presenter as PersonalPresenter).loadUserInfo()
    }

    override fun initData() {
        this.titleView.leftIconView.onClickWithLimit {
            finish()
        }
        this.titleView.leftTitleView.onClickWithLimit {
            finish()
        }

        headerView.onClickWithLimit {
            // headerUrl stays null until getUserInfoSuccess or an avatar update event sets it, so
            // an early tap passes a null url.
            startActivity<SettingHeaderPicActivity>("url" to headerUrl)
        }

        nicknameView.onClickWithLimit {
            startActivity<UpdateNameActivity>()
        }

        accountView.onClickWithLimit {
           UIHelper.startActivity(this@MineActivity, AccountAndSafeActivity::class.java)
        }

        settingView.onClickWithLimit {
            UIHelper.startActivity(this@MineActivity, SettingActivity::class.java)
        }

        logoutBtn.onClickWithLimit {
            val dialog = CommonDialog()
            dialog.show(this@MineActivity, "", resources.getString(R.string.sure_exit),
                    resources.getString(R.string.cancel), resources.getString(R.string.ok),
                    object : CommonDialog.OnButtonClickListener {
                        // Only the positive button logs out and closes the screen; the negative
                        // callback does nothing here.
                        override fun onPositiveClick() {
                            PersonalCenterView.logout(this@MineActivity)
                            finish()
                        }

                        override fun onNegativeClick() {

                        }

                    }
            )
        }
    }

    // The avatar URL is shared by the load callback, the update event handler and the header
    // click.
    private var headerUrl: String? = null

    /*****************************************调用presenter******************************************/
    protected fun initWindow(): PersonalPresenter = PersonalPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun createPresenter(): BasePresenter<*> = initWindow()
    /*****************************************实现的接口业务逻辑***********************************************/

    override fun getUserInfoSuccess(userResponse: UserResponse) {
        headerUrl = userResponse.imgUrl
        ImageLoadUtils.loadBitmap(headerUrl, headerIv, R.mipmap.icon_head_pic)
        nicknameTv.text = userResponse.nickname
        // Only the value "1" writes the flag; any other value leaves whatever user_vip already
        // held.
        if (userResponse.avatarFrameType == "1") {
            AppUtils.put("user_vip", 1)
        }
    }

    override fun uploadHeaderPicSuccess() {
    }

    override fun goodsImageUploadSuccess(imagePath: String) {

    }




    override fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean) {
    }

    override fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean) {
    }

    /**
     * handle after update user info
     */
    override fun onMessageEvent(event: Message?) {

        // A null event matches neither branch and is ignored; each branch reads the latest value
        // saved under its key rather than taking it from the message.
        when (event?.what) {
            112233 -> {
                headerUrl = CommonConfigBiz.getInstance().getStringCommonConfig("headpic")
                ImageLoadUtils.loadBitmap(headerUrl, headerIv, R.mipmap.icon_head_pic)
            }
            11223344 -> {
                val nickName = CommonConfigBiz.getInstance().getStringCommonConfig("nickname")
                nicknameTv.text = nickName
            }
        }

    }

    /**
     * 显示错误信息
     *
     * @param msg 网络返回信息
     * @param code 状态码
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    /**
     * 显示等待dialog
     */
    override fun showLoadingDialog() {
        showLoading3()
    }

    /**
     * 隐藏等待dialog
     */
    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getRegisterFlag(): Byte = 1



}
