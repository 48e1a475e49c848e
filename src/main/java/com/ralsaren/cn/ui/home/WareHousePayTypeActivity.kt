/*
 * Shows a membership payment screen for a pay item passed in the intent. It asks the presenter for
 * pay types and fills up to three rows with entries whose id is 1, 2 or 3. When the response
 * arrives, getPayTypeSuc stores it, starts a countdown that closes the screen and selects the
 * first row. Confirm routes by the selected row's pay type id. Id 1 opens another screen with the
 * order id, id 2 requests an Alipay signature that aliPaySignSuc passes to AlipayManager, and id 3
 * only shows a toast. Alipay results return through the callback methods at the end.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import android.view.View.GONE
import android.view.View.VISIBLE
import com.base.library.util.ToastUtil
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WareHousePaySingBean
import com.ralsaren.cn.bean.WareHousePayTypeBean
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.extend.navigateToWithData
import com.ralsaren.cn.extend.onNoDoubleClick
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.home.presenter.PayTypePresenter
import com.ralsaren.cn.ui.home.view.IWareHousePayTypeView
import com.ralsaren.third.model.PayModel
import com.ralsaren.third.pay.AlipayManager
import kotlinx.android.synthetic.main.activity_warehouse_paytype.*

class WareHousePayTypeActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), IWareHousePayTypeView , AlipayManager.AlipayCallback{
    private var countDownTimer: CountDownTimer? = null
    // Selected row, starting at -1 so the first selectPayType(0) is not skipped by its same-index
    // early return.
    private var index = -1
    // Stays null until getPayTypeSuc runs, so before then visiblePayType returns null and the
    // confirm click matches no branch.
    private var payTypeBean :WareHousePayTypeBean?=null
    protected fun newPresenter() = PayTypePresenter()

    override fun createPresenter(): BasePresenter<*>? = newPresenter()

    override fun createViewInterface(): IBaseView? {
       return this
    }

    override fun initView() {
        setContentView(R.layout.activity_warehouse_paytype)
        // This first read of model triggers the lazy cast of the intent extra, which throws if the
        // extra is absent or of another type.
        presenter.run {
           (presenter as PayTypePresenter).loadPayTypes(model)
        }
        // Rows and the confirm button stay hidden until getPayTypeSuc shows one row per supported
        // pay type.
        group0.visibility =GONE
        group1.visibility =GONE
        group2.visibility =GONE
        tvConfirm.visibility =GONE

       // Base id 1 maps to silver, 2 to gold, and any other value to platinum.
       val name= when (model.warehouseMemberBaseId) {
            1 -> getString(R.string.silver_membership)
            2 -> getString(R.string.gold_membership)
            else -> getString(R.string.platinum_membership)
        }
        val suffix=if (model.renewalType == 1) getString(R.string.year_s) else getString(R.string.month_s)

        tvName.text=resources.getString(R.string.warehouse_membership, name, suffix)
        tvTime.text = getString(R.string.pay_surplus_time_format, "--:--:--")
        tvPrice.text=model.currentPrice

    }

    private val model by lazy {
        (intent.getSerializableExtra("params_bean") as WareHouseUpgradeBean.PayItemConfig)
    }

    override fun initData() {
            tvOne.onNoDoubleClick {
                selectPayType(0)
            }
        tvTwo.onNoDoubleClick {
            selectPayType(1)
        }
        tvThree.onNoDoubleClick {
            selectPayType(2)
        }
        titleView.leftIconView.onNoDoubleClick {
            finish()
       }
        tvConfirm.onNoDoubleClick {
            // pay type ids: 1 = YTB, 2 = Alipay, 3 = WeChat
            when (visiblePayType(index)?.id) {
                1 ->{
                    // The non-null assertion holds because visiblePayType only returns an item
                    // when payTypeBean is set.
                    navigateToWithData<WareHouseYTBPayActivity>(Pair("order", payTypeBean!!.orderId))
                }
                2 -> {
                    // A null order id returns from the click lambda, so nothing is requested.
                    presenter.run {
                        (presenter as PayTypePresenter).payByAlipay(payTypeBean?.orderId?:return@onNoDoubleClick)
                    }

                }
                3 -> {
                    ToastUtil.showToast(this@WareHousePayTypeActivity,"微信支付")
                }
            }

        }
    }

    override fun getPayTypeSuc(bean: WareHousePayTypeBean) {
        this.payTypeBean = bean
        // The bean is stored before this check, but an empty list leaves every row hidden and
        // starts no countdown.
        if (bean.payTypes.isNullOrEmpty()) {
            return
        }

        // For ids [2, 5, 3] the count is 2, so group0 and group1 are shown and group2 stays
        // hidden.
        val count = bean.payTypes?.count {
            it.id == 1 || it.id == 2 || it.id == 3
        } ?: 0

        updateCountDown()
        // Selecting before the rows are filled still labels confirm correctly, because
        // visiblePayType reads the stored bean, not the views.
        selectPayType(0)
        when (count) {
            1->{
                group0.visibility = VISIBLE
                tvConfirm.visibility = VISIBLE
            }

            2->{
                group0.visibility = VISIBLE
                tvConfirm.visibility = VISIBLE
                group1.visibility =VISIBLE
            }
            3->{
                group0.visibility = VISIBLE
                tvConfirm.visibility = VISIBLE
                group1.visibility =VISIBLE
                group2.visibility =VISIBLE
            }
        }

        val listOf = listOf(tvOne, tvTwo, tvThree)

        // views are filled in order, unsupported pay types are skipped
        var viewIndex = 0
        // For ids [2, 5, 3], tvOne gets the Alipay entry, id 5 is skipped without advancing
        // viewIndex, and tvTwo gets id 3.
        bean.payTypes?.forEach { item ->
            if (viewIndex >= listOf.size) return@forEach
            val resId  = when(item.id){
                1 -> R.mipmap.pay_ytb
                2 -> R.mipmap.icon_zhifubao_recharge
                3 ->  R.mipmap.icon_weixin_recharge
                else -> -1
            }
            if(resId!=-1){
                listOf.get(viewIndex).text =if(isChineseLocale()) item.payName else item.payNameEn

                val drawable: Drawable? = ContextCompat.getDrawable(this, resId)
                //一定要写，不写不显示
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                listOf.get(viewIndex).setCompoundDrawables(drawable, null, null, null)
                viewIndex++
            }
        }
    }
    private fun updateCountDown() {
        if(null==payTypeBean){
            return
        }
        // Both times are asserted non-null, so a missing one throws. Start 1000 and end 3601000
        // give 3600000 ms, a one-hour countdown.
        val surplusTime: Long = payTypeBean!!.endTime!! - payTypeBean!!.startTime!!
        // Cancelling first keeps one timer ticking if this runs again.
        countDownTimer?.cancel()
        if (surplusTime > 0) {
            countDownTimer = object : CountDownTimer(surplusTime, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    tvTime.text =
                        getString(R.string.pay_surplus_time_format, formatDuration(millisUntilFinished))
                }

                override fun onFinish() {
                    finish()
                }

            }.start()

        } else {
            // A zero or negative span shows the timer at zero, and no timer is started to close
            // the screen.
            tvTime.text =  getString(R.string.pay_surplus_time_format, formatDuration(0))
        }
    }

    // 3725000 ms is 3725 s, which is 1 h plus 125 s, or 2 min 5 s, so the result is "01:02:05".
    // Under an hour the hours part is dropped, so 59000 ms gives "00:59".
    fun formatDuration(millisUntilFinished: Long): String {
        val totalSeconds = millisUntilFinished / 1000

        val hours = (totalSeconds / 3600).toInt()

        val secondsAfterHours = (totalSeconds % 3600).toInt()
        val minutes = secondsAfterHours / 60

        val seconds = secondsAfterHours % 60

        val stringBuffer = StringBuffer()
        if (hours > 0) {
            stringBuffer.append(twoDigits(hours))
            stringBuffer.append(":")
        }
        stringBuffer.append(twoDigits(minutes))
        stringBuffer.append(":")
        stringBuffer.append(twoDigits(seconds))
        return stringBuffer.toString()
    }

     // Pads 0 to 9 with a leading zero, so 5 gives "05" and 12 stays "12".
     fun twoDigits(num: Int): String {
        return if (num > 9) {
            num.toString()
        } else {
            "0$num"
        }
    }

    override fun paySingViewField() {

    }


    // The listener is set before pay so Alipay's result reaches onSuccess, onFailure or onCancel
    // here.
    override fun aliPaySignSuc(data: String) {
        val payModel = PayModel().apply {
            alipayOrder = data
        }
        AlipayManager.getInstance().setListener(this)
        AlipayManager.getInstance().pay(this, payModel)

    }

    override fun getCheckPhoneAndPwdSuc(checkPhoneAndPwdBean: CheckPhoneAndPwdBean?) {

    }

    override fun showErrorInfo(msg: String?, code: Int) {
        ToastUtil.showToast(this,msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
     // Tapping the row already selected returns early, leaving icons and label untouched.
     fun selectPayType(index:Int){
         if(index==this.index){
             return
         }
         this.index = index
                // Exactly one checkbox shows checked, the one at index. Every other shows
                // unchecked.
                val listOf = listOf(ivOne, ivTwo, ivThree)
                for (i in listOf.indices) {
                    if (i == index) {
                        listOf[i].setImageResource(R.mipmap.icon_recharge_check_box_checked)
                    } else {
                        listOf[i].setImageResource(R.mipmap.icon_recharge_check_box_nor)
                    }
                }
         // The lookup uses the filtered view order, so unsupported types are skipped and the
         // label and the id checked here refer to the item shown in the row.
         tvConfirm.text= if( visiblePayType(index)?.id==1){
             getString(R.string.confirm_payment_ytb,payTypeBean?.ytb)
         }else {
             getString(R.string.confirm_payment_rmb,payTypeBean?.price)

         }

     }

    // Uses the same id filter as the counting and row filling in getPayTypeSuc, so a row index
    // maps to the item shown there. An index past the end yields null.
    private fun visiblePayType(row: Int) =
        payTypeBean?.payTypes?.filter { it.id == 1 || it.id == 2 || it.id == 3 }?.getOrNull(row)

    // Only the language code is compared, so every Chinese region counts as Chinese.
    private fun isChineseLocale() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0).language == "zh"
        } else {
            resources.configuration.locale.language == "zh"
        }

    override fun onSuccess() {
        // The amount passed on comes from the intent's pay item, not from the pay types response.
        postMessage(10133)
        navigateToWithData<WareHousePaySucActivity>(Pair("amount", model.ytb))

    }

    override fun onFailure() {
        showToast(getString(R.string.text_pay_failed))
    }

    override fun onCancel() {
        showToast(getString(R.string.text_pay_cancellation))
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun getPayTYpeField() {

    }

    override fun paySignViewSuc(bean: WareHousePaySingBean) {
    }

    override fun appSignPaySuc() {

    }

}
