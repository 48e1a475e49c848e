/*
 * Shows an order fetched by loadPaySign and carries it through payment. initView loads the sign
 * data for the intent's order id, and paySignViewSuc stores the bean and fills the labels.
 * PayClickListener then starts the phone and password check, whose success leads to
 * showPasswordDialog, whose callback submits the order id, password and ytb from the stored bean.
 * appSignPaySuc dismisses the popup, posts message 10133 and opens the success screen with the
 * amount. payBean is the state shared across these steps, and it stays null until the sign data
 * arrives.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.view.Gravity
import android.widget.TextView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WareHousePaySingBean
import com.ralsaren.cn.bean.WareHousePayTypeBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.home.presenter.PayTypePresenter
import com.ralsaren.cn.ui.home.view.IWareHousePayTypeView
import com.ralsaren.cn.ui.user.SetPaymentPwdActivity
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import kotlinx.android.synthetic.main.activity_ware_house_ytb_pay.*

class WareHouseYTBPayActivity : AppPaymentBaseActivity<BaseView, BasePresenter<*>>(),IWareHousePayTypeView{
    override fun getPayTypeSuc(bean: WareHousePayTypeBean) {

    }

    private var payPasswordPopup: PaymentPasswordPopup? = null//密码框

    //orderId
    val orderId by lazy {
        // Null when the intent has no "order" extra; it is read once, on first use in initView.
        intent.getStringExtra("order")
    }

    override fun createPresenter() = PayTypePresenter()

    override fun createViewInterface() = this

    override fun initView() {
        setContentView(R.layout.activity_ware_house_ytb_pay)
        (mPresenter as PayTypePresenter).loadPaySign(orderId)
    }

    override fun initData() {
        // Both listeners ignore taps that come within 450 ms of the last accepted one.
        titleView.getLeftIconView().setOnClickListener(BackClickListener(titleView.getLeftIconView(),450,this))
        tvPay.setOnClickListener(PayClickListener(tvPay,450,this))
    }
    // Long text is aligned to the start, single-line text to the end
    private fun adjustTextGravity(vararg views: TextView) {
        views.forEach {
            // TextView.lineCount returns 0 when no layout exists yet, and that case falls to the
            // END branch.
            if (it.lineCount > 1) {
                it.gravity = Gravity.START
            } else {
                it.gravity = Gravity.END
            }
        }
    }
    override fun paySingViewField() {

    }

    private var payBean :WareHousePaySingBean ?= null
    override fun paySignViewSuc(bean: WareHousePaySingBean) {
        this.payBean = bean
        tvName.text = bean.setMeal
        tvFrom.text = bean.mBody
        tvPrice.text = bean.ytb
        tvNameValue.text = bean.serviceName
        tvDesValue.text = bean.serviceDetails
        tvPersonValue.text = bean.walletAccount
        tvTypeValue.text = bean.deductionType
        adjustTextGravity(tvNameValue,tvDesValue,tvPersonValue,tvTypeValue)
    }

    override fun getPayTYpeField() {

    }

    override fun aliPaySignSuc(sign: String) {

    }

    override fun appSignPaySuc() {
        payPasswordPopup?.dismiss()
        postMessage(10133)
        // The amount passed is the same ytb string shown in tvPrice.
        startActivity<WareHousePaySucActivity>("amount" to payBean?.ytb)
    }

    private fun showPasswordDialog() {
        // The callback reads payBean again at submission time and does nothing if it is null;
        // orderId and ytb are asserted non-null.
        payPasswordPopup = PaymentPasswordPopup(this){ pwd ->
            getPayBean()?.let {
                (mPresenter as PayTypePresenter).submitPay(it.orderId!!, pwd, it.ytb!!)
            }
        }
    }

    fun getPayBean() = payBean

    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        info?.let {
            checkPhoneAndPwdResult(it,{
                showPasswordDialog()
            })
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Code 1143 drops the password popup and opens SetPaymentPwdActivity, while the toast
        // below is shown for every code.
        if (code == 1143) {
            payPasswordPopup?.dismiss()
            payPasswordPopup = null
            startActivity<SetPaymentPwdActivity>()
        }
        ToastUtil.showToast(this, msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

}
