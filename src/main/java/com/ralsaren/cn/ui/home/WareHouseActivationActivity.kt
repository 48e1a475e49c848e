/*
 * Shows a warehouse activation screen in one of two states: type 0 invites the user to apply, and
 * type 1 shows a waiting notice with an acknowledge button. The confirm tap goes through
 * ClickDebounceListener, which reads getType and either calls the presenter or finishes the
 * screen. When the presenter reports success through applyActivateSuc, the screen switches to type
 * 1 in place.
 */
package com.ralsaren.cn.ui.home

import android.view.View

import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.ui.home.presenter.WareHouseActivatePresenter
import com.ralsaren.cn.ui.home.view.IWareHouseActivateView
import kotlinx.android.synthetic.main.activity_ware_house_activation.*

class WareHouseActivationActivity : AnimBaseActivity<BaseView, WareHouseActivatePresenter>(),
    IWareHouseActivateView {

    private var type = 0

    public override fun createPresenter(): WareHouseActivatePresenter = newPresenter()

    override fun initView() {
        setContentView(R.layout.activity_ware_house_activation)
        // A missing extra gives type 1, the waiting state.
        type = intent.getIntExtra("type", 1)
        updateUi()
    }

    private fun updateUi() {
        // Values other than 0 and 1 leave the layout's default content.
        when (type) {
            0 -> {
                ivImg.setImageResource(R.mipmap.icon_ware_house_activation)
                tvDes.setText(R.string.warehouse_activation)
                tvConfirm.setText(R.string.apply_activation)
            }

            1 -> {
                ivImg.setImageResource(R.mipmap.icon_ware_house_restore)
                tvDes.setText(R.string.warehouse_activation_wait)
                tvConfirm.setText(R.string.i_know1)
            }
        }
    }

    override fun initData() {
        val view: View = tvConfirm
        // Taps that come within 450 ms of the previous accepted tap are ignored.
        view.setOnClickListener(ClickDebounceListener(view, 450L, this))
    }

    override fun createViewInterface(): IBaseView = this

    override fun applyActivateSuc() {
        type = 1
        updateUi()
    }


    override fun showErrorInfo(
        msg: kotlin.String?,
        errCode: kotlin.Int
    ) {
        ToastUtil.showToast(this, msg)
    }

    fun getType(): Int {
        return type
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    protected fun newPresenter(): WareHouseActivatePresenter {
        return WareHouseActivatePresenter()
    }

}
