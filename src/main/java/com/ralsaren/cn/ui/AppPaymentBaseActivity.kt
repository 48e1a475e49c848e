/*
 * Base activity for payment screens that turns account checks and payment outcomes into dialogs,
 * result popups, navigation and finishing. checkPhoneAndPwdResult gates an action on a bound phone
 * and an existing payment password. payOrderFailedTips maps an error code to an inline error on
 * the password popup, to the locked-password dialog, or to showPaymentResultPopu. That method
 * shows PaymentResultPopup and acts both when the user confirms and when the popup is dismissed,
 * with a local flag carried between the two callbacks.
 */
package com.ralsaren.cn.ui

import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.itbar.ItBarActivity
import com.ralsaren.cn.ui.my.MyOrderActivity
import com.ralsaren.cn.ui.user.RechargeActivity
import com.ralsaren.cn.ui.user.SetPaymentPwdActivity
import com.ralsaren.cn.ui.user.UnBindPhoneActivity
import com.ralsaren.cn.ui.user.VerificationIdentityActivity
import com.ralsaren.cn.ui.user.WithdrawResultActivity
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import com.ralsaren.cn.widget.popu.PaymentResultPopup

/**
 * 描述：支付密码结果
 */
abstract class AppPaymentBaseActivity<V:BaseView,P:BasePresenter<*>>:AnimBaseActivity<V, P>() {
    /**
     * Cancel closes this screen; the positive button opens identity verification with type 0 and
     * then closes this screen.
     */
    private fun showSetPwdDialog(){
        CommonDialog().show(this, getString(R.string.set_payment_pwd),getString(R.string.no_setting_pwd_tips),getString(R.string.cancel),getString(R.string.go_to_setting), object:CommonDialog.OnButtonClickListener{
            override fun onNegativeClick() {
                finish()
            }

            override fun onPositiveClick() {
                startActivity<VerificationIdentityActivity>("type" to 0)
                finish()
            }

        })
    }

    /**
     * The checks run in order. If both conditions are met, onAllowed runs, or nothing happens if
     * it is null. An unbound phone goes to UnBindPhoneActivity whatever the password state. A
     * bound phone without a password opens identity verification with no type extra when
     * verifyIdentity is true, and the set-password dialog otherwise.
     */
    fun checkPhoneAndPwdResult(info:CheckPhoneAndPwdBean, onAllowed:(()->Unit)?,verifyIdentity:Boolean=false){
        if (info.hasPayPassword && info.isBindingPhone){
            onAllowed?.invoke()
        }else if(!info.isBindingPhone){
            startActivity<UnBindPhoneActivity>()
        }else if(info.isBindingPhone && !info.hasPayPassword){
            if (verifyIdentity){
                startActivity<VerificationIdentityActivity>()
            }else{
                showSetPwdDialog()
            }
        }
    }

    // Trailing-lambda form: checkPhoneAndPwdResult(info) { ... }
    fun checkPhoneAndPwdResult(info:CheckPhoneAndPwdBean, onAllowed:()->Unit){
        checkPhoneAndPwdResult(info, onAllowed, false)
    }

    /**
     * Same shape as the set-password dialog, but s is the body text and the positive button opens
     * verification with type 1.
     */
    fun showPwdLockedDialog(s:String?){
        CommonDialog().show(this,
            getString(R.string.payment_pwd_locked),
            s,
            getString(R.string.cancel),
            getString(R.string.text_forget_password),
            object : CommonDialog.OnButtonClickListener{
                override fun onNegativeClick() {
                    finish()
                }
                override fun onPositiveClick() {
                    startActivity<VerificationIdentityActivity>("type" to 1)
                    finish()
                }
            })
    }

    //支付结果  type: 1 商品，2礼物，3虚拟币提现,4
    fun showPaymentResultPopu(state:Int,message:String?,type:Int,navigate:Boolean=false,duration:Int=0){
        // Set on a confirmed success and read in onDismissed only for type 1. Confirming skips
        // MyOrderActivity there, while dismissing without confirming opens it.
        var rechargeSuspendNav=false
        PaymentResultPopup(this).showResult(state,message,object : PaymentResultPopup.ResultCallback{

            override fun onConfirmed(i: Int) {
                // i is the state the popup reports on confirm. A failure does nothing here,
                // not-enough-balance opens RechargeActivity, and go-setting opens
                // SetPaymentPwdActivity.
                when(i){
                    PaymentResultPopup.PaymentResultType.success()->{
                        when(type){
                            1->{//商品订单
                                rechargeSuspendNav=true
                                // Result type 20015 is set again in onDismissed, so a confirmed
                                // type 1 success sets the result and calls finish twice.
                                setResultWithParams(this@AppPaymentBaseActivity,
                                    "type" to 20015
                                )
                                finish()
                            }
                            2->{//打赏
                                rechargeSuspendNav=true
                            }
                            3->{//兑换成虚拟货币
                                rechargeSuspendNav=true
                            }
                            4->{//主播虚拟货币提现
                                rechargeSuspendNav=true
                            }
                        }
                    }
                    PaymentResultPopup.stateFailed->{//失败

                    }
                    PaymentResultPopup.stateNotFull->{//余额不足
                        startActivity<RechargeActivity>()
                    }
                    PaymentResultPopup.stateGoSetting->{//设置支付密码
                        startActivity<SetPaymentPwdActivity>()
                    }
                }
            }
            override fun onDismissed() {
                // Dismissal reacts only to the state passed in, not to the button pressed; for any
                // state other than success it does nothing.
                if (state==PaymentResultPopup.PaymentResultType.success()){
                    when(type){
                        1->{//商品支付成功
                            if (!rechargeSuspendNav){
                                startActivity<MyOrderActivity>()
                            }
                            setResultWithParams(this@AppPaymentBaseActivity,
                                "type" to 20015
                            )
                            finish()
                        }
                        2->{//打赏成功
                            // navigate only matters for type 2, where it adds a jump to
                            // ItBarActivity before finishing.
                            if (navigate){
                                startActivity<ItBarActivity>()
                            }
                            setResultWithParams(this@AppPaymentBaseActivity)
                            finish()
                        }
                        3->{//兑换成功
                            setResultWithParams(this@AppPaymentBaseActivity)
                            finish()
                            // Here the result screen is started after finish, from the finishing
                            // activity.
                            startActivity<WithdrawResultActivity>()
                        }
                        4->{//主播提现成功
                            setResultWithParams(this@AppPaymentBaseActivity)
                            finish()
                        }
                    }
                }
            }
        },duration)
    }
    /**
     * Wrong-password codes keep the popup open, clear its input and show message inline. The
     * locked code 1192 leaves the popup as it is and shows the locked dialog. 1143, 9001 and all
     * other codes dismiss the popup and show the result popup in the go-setting,
     * not-enough-balance or failed state, passing resultType and navigate through with duration 0.
     */
    fun payOrderFailedTips(message:String?,errorCode:Int, popup: PaymentPasswordPopup?, resultType:Int,navigate:Boolean=false){
        when(errorCode){
            2003,1194,1195,1196,1197,1198->{//支付密码错误
                popup?.passwordView?.clear()
                popup?.errorView?.visibility= View.VISIBLE
                popup?.errorView?.text=message
            }
            1192->{//支付密码锁定
                showPwdLockedDialog(message)
            }

            1143->{
                popup?.dismiss()
                showPaymentResultPopu(PaymentResultPopup.stateGoSetting,message, resultType,navigate)
            }
            //余额不足
            9001->{
                popup?.dismiss()
                showPaymentResultPopu(PaymentResultPopup.stateNotFull,message, resultType,navigate)
            }
            else->{//其它错误
                popup?.dismiss()
                showPaymentResultPopu(PaymentResultPopup.stateFailed,message, resultType,navigate)
            }
        }
    }

}
