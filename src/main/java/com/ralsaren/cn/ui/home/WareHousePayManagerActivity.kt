/*
 * Shows the user's warehouse membership plan, last payment method and auto-renew details, and lets
 * them turn auto-renew on or off. initView asks the presenter to load the data, and
 * getPaymentManageSuc renders it through updatePlanInfo. Tapping tvAutoPay opens a confirm popup
 * picked by the cached autopayType; on confirm, the presenter call is picked by lastPayType. Each
 * success callback writes the new autopayType into userWarehouseMember, redraws the screen and
 * passes the value back as the activity result.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.WareHousePayManagerBean
import com.ralsaren.cn.extend.click
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.home.presenter.PayManagerPresenter
import com.ralsaren.cn.ui.home.view.IPayManagerView
import com.ralsaren.cn.utils.formatDate
import com.ralsaren.cn.widget.base.BasePopup
import com.ralsaren.cn.widget.popu.CloseAutoPayPopu
import com.ralsaren.cn.widget.popu.OpenAutoPayPopup
import com.ralsaren.third.pay.AlipayManager
import kotlinx.android.synthetic.main.activity_warehouse_pay_manager.*

class WareHousePayManagerActivity:AnimBaseActivity<BaseView, PayManagerPresenter>(),IPayManagerView {

    // Holds the last popup created by the tvAutoPay handler, so onBackPressed can dismiss it
    // before leaving the screen.
    private var popWindow:BasePopup ? =null

    // Callers must put a WareHousePayManagerBean under "params_bean", or the cast throws on first
    // access. Only autopayType is ever written back later, so the click handler's lastPayType
    // stays as it was passed in.
    private val userWarehouseMember by lazy {
        intent.getSerializableExtra("params_bean") as WareHousePayManagerBean
    }

    override fun initView() {
        setContentView(R.layout.activity_warehouse_pay_manager)
        presenter.loadPaymentManager()
    }

    // A null bean shows the free plan and hides every detail group. Otherwise group is visible
    // only for levelType 1 to 3, and autoGroup only when autopayType is 1.
    private fun updatePlanInfo(bean: WareHousePayManagerBean?){
        if (isNull(bean)){//未开通
            tvCurrentPlanValue.text=resources.getText(R.string.free_membership)
            group.visibility=View.GONE
            autoGroup.visibility=View.GONE
            tvUnit.visibility=View.GONE
            return
        }else{//已开通
            bean?.run {
                // This label must be set before the renew text below, which copies it.
                tvCurrentPlanValue.text=when(levelType){
                    1->{
                        group.visibility=View.VISIBLE
                        resources.getText(R.string.silver_membership)
                    }
                    2->{
                        group.visibility=View.VISIBLE
                        resources.getText(R.string.gold_membership)
                    }
                    3->{//钻石
                        group.visibility=View.VISIBLE
                        resources.getText(R.string.platinum_membership)
                    }
                    else->{
                        group.visibility=View.GONE
                        resources.getText(R.string.free_membership)
                    }
                }
                tvPayTypeValue.text=when(lastPayType){
                    1->{
                        resources.getText(R.string.text_alipay)
                    }
                    2->{
                        resources.getText(R.string.text_wechat_pay)
                    }
                    3->{
                        resources.getText(R.string.itbar_order_balance_pay_format)
                    }
                    else->{
                        ""
                    }
                }
                autoGroup.visibility=when(autopayType){
                    1->{
                        // The next plan is the current plan label plus a period suffix; for
                        // example, levelType 2 with renewType 1 gives the gold label followed by
                        // year_sub.
                        tvNextComboValue.text=when(renewType){
                            1->{
                                StringBuilder().append(tvCurrentPlanValue.text).append(resources.getText(R.string.year_sub)).toString()
                            }
                            2->{
                                StringBuilder().append(tvCurrentPlanValue.text).append(resources.getText(R.string.month_sub)).toString()
                            }
                            else->{
                                ""
                            }
                        }
                        // Balance payments (lastPayType 3) show the bare amount beside a tinted
                        // icon; other types hide the icon and prefix the currency sign, so
                        // renewMoney 30 shows as "￥30".
                        tvPayPriceValue.text=if (lastPayType==3){
                            showUnitIcon()
                            renewMoney.toString()
                        }else{
                            tvUnit.visibility=View.GONE
                            "\uffe5$renewMoney"
                        }
                        // A null nextPayTime makes the safe call yield null, and toString then
                        // shows the text "null".
                        tvPayDateValue.text=nextPayTime?.formatDate().toString()
                        tvAutoPayValue.text=resources.getText(R.string.have_opened)
                        View.VISIBLE
                    }
                    else->{
                        tvAutoPayValue.text=resources.getText(R.string.not_opened)
                        tvUnit.visibility=View.GONE
                        View.GONE
                    }
                }
            }
        }
    }

    override fun createPresenter(): PayManagerPresenter? =PayManagerPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        titleView.leftIconView.click {
            finish()
        }
        // autopayType 1 offers closing and 2 offers opening; any other value creates no popup.
        // Within the confirm callbacks only lastPayType 1 (Alipay) and 3 (balance) call the
        // presenter, so other payment types do nothing.
        tvAutoPay.click {
            when(userWarehouseMember.autopayType){
                1->{
                    popWindow= CloseAutoPayPopu(this){
                            if (it){
                                when(userWarehouseMember.lastPayType){
                                    1->{
                                        presenter.cancelAlipaySign()
                                    }
                                    3->{
                                        //余额关闭
                                        presenter.cancelAutoRenew()
                                    }
                                }

                            }
                    }
                }
                2->popWindow= OpenAutoPayPopup(this){
                    if (it){
                        when(userWarehouseMember.lastPayType){
                            1->{
                                presenter.signAlipay()
                            }
                            3->{
                                presenter.openAutoRenew()
                            }
                        }
                    }
                }
            }
        }
    }

    // Copying autopayType into the cached bean keeps the next tvAutoPay tap choosing the right
    // popup; the screen itself is drawn from the freshly loaded bean.
    override fun getPaymentManageSuc(bean: WareHousePayManagerBean?) {
        userWarehouseMember.autopayType=bean?.autopayType  //同步最新
        setResultWithParams("autopayType" to bean?.autopayType)
        updatePlanInfo(bean)
    }

    // The screen is redrawn from the cached intent bean, with autopayType 2 so the open option is
    // offered next.
    override fun cancelAutoPaySuc() { //取消成功 显示可开通自动续费
        userWarehouseMember.autopayType=2  //同步最新
        updatePlanInfo(userWarehouseMember)
        setResultWithParams("autopayType" to 2)
    }

    // Same as cancelAutoPaySuc, but with autopayType 1, so autoGroup becomes visible.
    override fun openAutoPaySuc() { //开通成功，显示已开通趋势
        userWarehouseMember.autopayType=1  //同步最新
        updatePlanInfo(userWarehouseMember)
        setResultWithParams("autopayType" to 1)
    }

    // The order string from the presenter is handed to the Alipay app. If that app is missing,
    // only a toast is shown.
    override fun openAutoAZFBPaySuc(order: String) {
        if (AlipayManager.isAlipayInstalled(this)){
            AlipayManager.openAlipayScheme(this, order)
        }else{
            ToastUtil.showToast(this, getString(R.string.not_install_alipay))
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        ToastUtil.showToast(this, msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result for request code 109 refetches the payment data; other request codes are
        // ignored.
        if (requestCode==109){
            presenter.loadPaymentManager()
        }
    }

    override fun onBackPressed() {
        // A showing popup is closed first, so one back press dismisses it and a second one leaves.
        if (!isNull(popWindow)&&popWindow?.isShowing==true){
            popWindow?.dismiss()
            return
        }
        finish()
    }

    private fun showUnitIcon(){
        // The drawable is wrapped before tinting so the tint applies to the wrapper. The !! throws
        // if the resource cannot be loaded.
        val yitongbao = ContextCompat.getDrawable(this, R.mipmap.icon_yitongbao_big)
        val wrap = DrawableCompat.wrap(yitongbao!!)
        DrawableCompat.setTint(wrap, ContextCompat.getColor(this, R.color.color_9B9BA3))
        tvUnit.visibility=View.VISIBLE
        tvUnit.setImageDrawable(wrap)
    }
}
