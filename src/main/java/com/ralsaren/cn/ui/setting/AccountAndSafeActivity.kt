/*
 * Drives the account and safety screen from the phone number stored in CommonConfigBiz. initView
 * reads that number once, shows it formatted, and wires each row. Every row ignores taps that
 * ClickThrottle marks as too frequent. With no phone stored, the account row opens the bind-phone
 * page. Otherwise it opens UpdatePhoneActivity for result 1010, and an OK result re-reads the
 * phone into the label. Reset password and real-name rows launch their pages with extras, and the
 * real-name page opens only when the stored auth status isn't 2.
 */
package com.ralsaren.cn.ui.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.setting.view.AccountAndSafeView
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity
import com.ralsaren.cn.ui.user.UpdatePhoneActivity
import com.ralsaren.cn.ui.user.UploadIdCardActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.FormatPhoneNumTextView
import com.ralsaren.greendao.biz.CommonConfigBiz

/**
 * 账号与安全页面
 */
class AccountAndSafeActivity : AppBaseActivity<AccountAndSafeView, BasePresenter<*>>() {


    /**
     * Set only in initView. onActivityResult refreshes the label but not this field, so the
     * account row keeps branching on the value read at start.
     */
    private var userPhone :String? = null
    override fun initView() {
        userPhone = CommonConfigBiz.getInstance().getStringCommonConfig("phone")

        findViewById<FormatPhoneNumTextView>(R.id.tvAccountPhone)?.setFormatStartText(userPhone)

        initWindow()

    }

    override fun initData() {

    }


    private fun initWindow(){
        findViewById<TitleBarLayout>(R.id.titleView)?.leftIconView?.setOnClickListener { finish() }
        findViewById<TitleBarLayout>(R.id.titleView)?.leftTitleView?.setOnClickListener { finish() }
        findViewById<View>(R.id.viewUserAccount)?.setOnClickListener {
            if (ClickThrottle.isFrequentClick()){
                return@setOnClickListener
            }
          // A null or blank phone means no number is bound yet, so the bind flow runs instead of
          // the update flow.
          if (userPhone.isNullOrBlank()){
              startActivity<ThirdBindPhoneActivity>()
          }else{
              // Request code 1010 is the one onActivityResult checks.
              startActivityForResult<UpdatePhoneActivity>(1010)
          }
        }

        findViewById<View>(R.id.viewResetPwd)?.setOnClickListener {
            if (ClickThrottle.isFrequentClick()){
                return@setOnClickListener
            }
            val intent = Intent(applicationContext, ResetPwdActivity::class.java)
            // Passes type=1 so ResetPwdActivity is started in that mode.
            intent.putExtra("type", 1)
            startActivity(intent)
        }

        findViewById<View>(R.id.viewAuth)?.setOnClickListener {
            if (ClickThrottle.isFrequentClick()){
                return@setOnClickListener
            }

            // The status is stored per user, under the user id followed by _authStatus. Only the
            // value 2 blocks resubmission with a toast. Any other value, including none, opens
            // UploadIdCardActivity with type=true.
            if (CommonConfigBiz.getInstance().getStringCommonConfig(AppUtils.getUserId() + "_authStatus") == "2"){
                showToast(getString(R.string.text_real_name_need_not_be_resubmitted))
            }else{
                val intent = Intent(applicationContext, UploadIdCardActivity::class.java)
                intent.putExtra("type", true)
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for 1010 re-reads the phone. The label is set through text here, not
        // setFormatStartText as in initView.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK){
            findViewById<FormatPhoneNumTextView>(R.id.tvAccountPhone).text = CommonConfigBiz.getInstance().getStringCommonConfig("phone")
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
