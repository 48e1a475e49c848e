/*
 * Shows the user's warehouse storage totals and a pager of membership plans that can be bought,
 * upgraded or switched to auto-pay. initView builds the adapter and starts the first load.
 * getCapacityMemberSuc takes the loaded bean, fills the summary rows and refills the pager. Plan
 * taps filter the bean's config lists into a popup, and the chosen item travels to
 * WareHousePayTypeActivity. A 10133 message makes the next onResume reload, and the pay-manager
 * result (request 1) copies autopayType onto every plan.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Message
import android.support.v4.view.ViewPager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.bean.WareHouseUpgradeBean.PayItemConfig
import com.ralsaren.cn.bean.WareHouseUpgradeBean.UpGradeMemberBase
import com.ralsaren.cn.bean.WareHouseUpgradeOrderInfo
import com.ralsaren.cn.extend.click
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.home.adapter.WareHouseUpGradeAdapter
import com.ralsaren.cn.ui.home.presenter.WareHouseUpgradePresenter
import com.ralsaren.cn.ui.home.view.IWareHouseUpgradeView
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.base.BasePopup
import com.ralsaren.cn.widget.popu.OpenAutoPayPopup
import com.ralsaren.cn.widget.popu.WareHouseUpgradePopup
import com.ralsaren.third.pay.AlipayManager
import kotlinx.android.synthetic.main.activity_warehouse_upgradle.*
import kotlin.math.ceil

class WareHouseUpGradeActivity : AnimBaseActivity<BaseView, WareHouseUpgradePresenter>(), IWareHouseUpgradeView {
    /**
     * Read lazily on first access, and 0 when the intent has no "type" extra.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Holds only the most recently created popup, so onBackPressed can close it; each new popup
     * replaces the reference.
     */
    private var popWindow: BasePopup? = null
    /**
     * Stays null until the first load succeeds. Until then the buy and upgrade lists stay empty
     * and those taps return early.
     */
    var upgradeBean: WareHouseUpgradeBean? = null
        private set
    private var adapter: WareHouseUpGradeAdapter? = null
    /**
     * Set by message 10133 and cleared on each successful load, so onResume reloads only after
     * such a message.
     */
    private var needRefresh = false

    override fun createPresenter() = WareHouseUpgradePresenter()
    override fun createViewInterface(): IBaseView = this
    override fun initView() {
        setContentView(R.layout.activity_warehouse_upgradle)
        // The adapter reports an action index and the tapped plan: 0 buys, 1 upgrades, 2 opens the
        // auto-pay confirmation.
        adapter = WareHouseUpGradeAdapter(this, mutableListOf()) { i, base ->
            when (i) {
                0 -> buyVip(base)
                1 -> upDateVip(base)
                2 -> {
                    popWindow = OpenAutoPayPopup(this) { ok ->
                        if (ok) {
                            // On confirm, the member's last pay type picks the call: 1 calls
                            // requestZfbSign, 3 calls updateAutoRenew2, and any other value does
                            // nothing.
                            when (upgradeBean?.userWarehouseMember?.lastPayType) {
                                1 -> presenter.requestZfbSign()
                                3 -> presenter.updateAutoRenew2()
                            }
                        }
                    }
                }
            }
        }
        // First load; the resulting bean fills the screen in getCapacityMemberSuc.
        presenter.loadCapacityMember()
    }

    override fun initData() {

        titleView.getLeftIconView().click {
            finish()
        }

        tvPayManager.click {
            val payManagerIntent = Intent(applicationContext, WareHousePayManagerActivity::class.java)
            // Passes the current member info, and request code 1 is what onActivityResult checks
            // to sync autopayType.
            putAllToIntent(payManagerIntent, arrayOf("params_bean" to upgradeBean?.userWarehouseMember))
            startActivityForResult(payManagerIntent, 1)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            @SuppressLint("MissingSuperCall")
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Updates the header from the selected plan. A null recycleDays sets tvDelDes to null,
            // which leaves it blank.
            override fun onPageSelected(i: Int) {
                adapter?.data?.get(i)?.apply {
                    tvSpaceTitle.text = this.capacitySize?.formatSize()
                    tvDelDes.text = this.recycleDays?.let {
                        getString(R.string.days_back_30, this.recycleDays)
                    }
                }
            }
        })
    }

    private fun upDateVip(upGradeMemberBase: UpGradeMemberBase) {
        val list = mutableListOf<PayItemConfig>()
        // Upgrade options match on their own id, whereas buyVip matches warehouseMemberBaseId
        // against the plan id.
        upgradeBean?.upgradeInfo?.forEach {
            if (it.id == upGradeMemberBase.id) {
                list.add(it)
            }
        }
        if (list.isEmpty()) {
            return
        }
        // Chinese-language devices get title, all others titleEn. The !! throws if the chosen
        // title is null.
        val title = if (isChineseLocale()) upGradeMemberBase.title else upGradeMemberBase.titleEn
        this.popWindow = WareHouseUpgradePopup(this, 2, list, title!!) { it ->
            it?.apply {
                // Turns the chosen item into an upgrade order: type 2, price from ytb, base id
                // from id, renewal type from the member. The !! throws if upgradeBean or
                // userWarehouseMember is null.
                this.orderType = 2
                this.currentPrice = ytb
                this.warehouseMemberBaseId = id
                this.renewalType = upgradeBean!!.userWarehouseMember!!.renewType
                descript = this.content
                val payIntent = Intent(applicationContext, WareHousePayTypeActivity::class.java)
                putAllToIntent(payIntent, arrayOf("params_bean" to this))
                startActivity(payIntent)
            }
        }
    }


    private fun buyVip(upGradeMemberBase: UpGradeMemberBase) {
        val list = mutableListOf<PayItemConfig>()
        // Purchase options belong to a plan when their warehouseMemberBaseId equals the plan's id.
        upgradeBean?.configList?.forEach {
            if (it.warehouseMemberBaseId == upGradeMemberBase.id) {
                list.add(it)
            }
        }
        if (list.isEmpty()) {
            return
        }
        val title = if (isChineseLocale()) upGradeMemberBase.title else upGradeMemberBase.titleEn
        this.popWindow =
            WareHouseUpgradePopup(this, 1, list, title!!) { it ->
                it?.apply {
                    this.orderType = 1
                    // Purchases copy the price the other way: ytb is taken from currentPrice.
                    ytb=this.currentPrice
                    val payIntent = Intent(applicationContext, WareHousePayTypeActivity::class.java)
                    putAllToIntent(payIntent, arrayOf("params_bean" to this))
                    startActivity(payIntent)
                }
            }
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getCapacityMemberField() {
    }

    override fun upgradeField() {
    }

    override fun getCapacityMemberSuc(bean: WareHouseUpgradeBean) {
        needRefresh = false
        // The usage ratio below rounds up, so 300 used of 1000 shows 30% and 301 shows 31%. Its !!
        // calls throw on a null used or total capacity.
        this.upgradeBean = bean
        //总空间
        tvAll.text = "${resources.getText(R.string.total_capacity)}${bean.allCapacity?.formatSize()}"
        //使用比例
        tvRatio.text = "${resources.getText(R.string.text_already_used)}${
            ceil(((bean.usedCapacity!!.toFloat()) * 100 / bean.allCapacity!! ).toDouble()).toInt()
        }%"
        //永久空间
        tvForeverCount.text = bean.forEverCapacity?.formatSize().toString()
        //临时空间
        tvTemporaryCount.text = bean.shortTimeCapacity?.capacity?.formatSize().toString()
        //VIP空间
        tvVipCount.text = bean.memberCapacity?.capacity?.formatSize().toString()
        //VIP空间到期时间
        tvVipDate.text =
            "${resources.getText(R.string.will_until)}${bean.memberCapacity?.time?.formatDate()}"
        //临时空间到期时间
        tvTemporaryDate.text =
            "${resources.getText(R.string.will_until)}${bean.shortTimeCapacity?.time?.formatDate()}"
        // The temporary rows are hidden only when capacity is exactly 0. A null capacity or
        // shortTimeCapacity compares unequal to 0L, so the rows stay visible.
        val tempVisible = if (bean.shortTimeCapacity?.capacity == 0L) View.GONE else View.VISIBLE
        tvTemporary.visibility = tempVisible
        tvTemporaryCount.visibility = tempVisible
        tvTemporaryDate.visibility = tempVisible
        // Same rule for the VIP rows: only an exact 0 hides them.
        val vipVisible = if (bean.memberCapacity?.capacity == 0L) View.GONE else View.VISIBLE
        tvVip.visibility = vipVisible
        tvVipCount.visibility = vipVisible
        tvVipDate.visibility = vipVisible
        (adapter?.data as? MutableList)?.clear()
        bean.memberBaseList?.let {
            (adapter?.data as? MutableList)?.addAll(it)
        }
        // Reassigning the adapter after swapping its data makes the pager rebuild its pages from
        // the new list.
        viewPager.adapter = adapter
        // An empty memberBaseList leaves the header as it is; this fills the header for page 0
        // because onPageSelected does not fire for the initial page.
        adapter?.data?.getOrNull(0)?.apply {
            tvSpaceTitle.text = this.capacitySize?.formatSize()
            tvDelDes.text = this.recycleDays?.let {
                getString(R.string.days_back_30, this.recycleDays)
            }
        }
    }

    /**
     * Marks auto-pay as on for every plan and the member, then redraws the pager without
     * reloading.
     */
    override fun openAutoPaySuc() {
        upgradeBean?.memberBaseList?.forEach {
            it.autopayType = 1
        }
        upgradeBean?.userWarehouseMember?.autopayType=1
        adapter?.notifyDataSetChanged()
    }

    /**
     * The order string is handed to AlipayManager when Alipay is installed; otherwise a toast says
     * it is missing.
     */
    override fun openAutoAZFBPaySuc(order: String) {
        if (AlipayManager.isAlipayInstalled(this)) {
            AlipayManager.openAlipayScheme(this, order)
        } else {
            ToastUtil.showToast(this, getString(R.string.not_install_alipay))
        }
    }




    /**
     * Rounds up to a whole unit in 1024 steps. For example, 1500 bytes gives 2KB, 1048576 gives
     * 1MB, and 0 gives 0KB.
     */
    private fun Long.formatSize(): String {
        return when {
            this < 1024 * 1024 -> "${ceil(this * 1.0 / 1024).toInt()}KB"
            this < 1024 * 1024 * 1024 -> "${ceil(this * 1.0 / 1024 / 1024).toInt()}MB"
            else -> "${ceil(this * 1.0 / 1024 / 1024 / 1024).toInt()}GB"
        }
    }

    /**
     * Null gives an empty string, so the "until" labels end with nothing after them; other values
     * go to DateUtils.getStringDate.
     */
    private fun Long?.formatDate(): String {
        if (this.isNull()) {
            return ""
        }
        return DateUtils.getStringDate(this!!)
    }

    /**
     * API 24 and later read the first entry of the locale list, while older APIs read the single
     * locale. Any "zh" region counts as Chinese.
     */
    private fun isChineseLocale(): Boolean {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales[0]
        } else {
            resources.configuration.locale
        }
        return locale.language == "zh"
    }

    override fun onMessageEvent(event: Message?) {
        // Only what 10133 is checked. The reload waits for onResume, so it runs when the screen is
        // visible again.
        if (event?.what == 10133) {
            needRefresh = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            presenter.loadCapacityMember()
        }
    }

    override fun onBackPressed() {
        // A back press first closes an open popup; the next one finishes the activity.
        if (!popWindow.isNull() && popWindow?.isShowing == true) {
            popWindow?.dismiss()
            return
        }
        finish()

    }

    override fun showErrorInfo(message: String?, errorCode: Int) {
        ToastUtil.showToast(this, message)
    }

    override fun upgradeSuc(order: WareHouseUpgradeOrderInfo) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 109 reloads the capacity data, whatever its result code.
        if(requestCode==109){
            presenter.loadCapacityMember()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            //保存期间修改的内容
            val changeAutoPayType = data?.getIntExtra("autopayType", 1)
            if (changeAutoPayType != upgradeBean?.userWarehouseMember?.autopayType) {
                upgradeBean?.memberBaseList?.forEach {
                    it.autopayType = changeAutoPayType
                }
                upgradeBean?.userWarehouseMember?.autopayType = changeAutoPayType
                adapter?.notifyDataSetChanged()
            }
        }
    }
}
