/*
 * Shows the signed-in user's warehouse account: the name and avatar come from local storage at
 * once, then the presenter loads the remote user info and getUserInfoSuc renders it. That render
 * draws the storage usage as text and as a proportional bar, shows the membership tier label and
 * icon, and enables the upgrade button. The recycle-bin and backup buttons use debounced nested
 * listeners that reach back into the fragment. The recycle bin opens only after user info has
 * loaded, and a message event with what 10133 triggers a reload.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.WareMyView
import android.graphics.Color
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Checkable
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.WareHouseUserInfo
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.startActivit
import com.ralsaren.cn.ui.home.WareHouseRecycleBinActivity
import com.ralsaren.cn.ui.home.WareHouseUpGradeActivity
import com.ralsaren.cn.ui.home.presenter.WareHouseMyPresenter
import com.ralsaren.cn.ui.home.view.IWareHouseMyView
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import kotlinx.android.synthetic.main.fragment_ware_house_my.*
import suda.sudamodweather.util.ScreenUtils

class WareHouseMyFragment : AppBaseFragment<WareMyView, BasePresenter<*>>(), IWareHouseMyView {

    /**
     * Stays null until the first successful load, so the recycle-bin listener does nothing before
     * then.
     */
    private var userInfo: WareHouseUserInfo? = null


    /**
     * The listeners are nested rather than inner classes, so they read the loaded info through
     * this getter on the fragment they hold.
     */
    fun getUserInfo() = userInfo

    override fun initData() {
        tvName.text = AppUtils.getUserName()
        ivHead.loadImage(AppUtils.getAvatarUrl(), R.mipmap.icon_head_pic)
        refresh()
    }

    override fun getUserInfoField() {

    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun initListeners() {
        // Both buttons ignore a second click that comes within 450 ms of the last one recorded on
        // the same view.
        tvRecycle.setOnClickListener(RecycleBinClickListener(tvRecycle, 450, this))
        tvCopy.setOnClickListener(BackupClickListener(tvCopy, 450, this))
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun updateCapacity(usedCapacity: Long, allCapacity: Long) {
        // The percentage is rounded up: used 1 of 3 gives 100/3 = 33 with remainder 1, so 34; used
        // 50 of 100 divides exactly and stays 50.
        val percent = (usedCapacity * 100 / allCapacity).let {
            if (usedCapacity * 100 % allCapacity != 0L) it + 1 else it
        }
        tvCapacity.text = "${usedCapacity.formatSize()}/${allCapacity.formatSize()}"
        tvProgress.text = "$percent"
        // The bar's width is set as a fraction of its constraint width, not in pixels.
        val layoutParam = viewProgress.layoutParams as ConstraintLayout.LayoutParams
        // Converts the 7dp minimum into a percentage of this width. For example, a 1080 px screen
        // at density 3 gives 960 px, and 21 px / 960 is about 2.19%, so a 1% usage still draws
        // 2.19%.
        val viewWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dipToPx(context, 40f)
        // The bar never gets narrower than 7dp, whatever the percentage
        val minPercent = DensityUtils.dipToPx(context, 7f) * 100.0 / viewWidth
        val progress = if (minPercent > percent) minPercent else percent.toDouble()
        viewProgress.setShowLine(true)
        layoutParam.matchConstraintPercentWidth = (progress / 100.0).toFloat()
        viewProgress.layoutParams = layoutParam
        // The colours are only set while the fragment has a context; otherwise the previous
        // colours stay.
        context?.let {
            // The test uses the rounded-up value, so 89.1% becomes 90 and already switches the bar
            // and labels to the warning colours.
            if (percent >= 90) {
                viewProgress.setColors(Color.parseColor("#FFDB0C0C"), Color.parseColor("#FFFFDC72"))
                tvProgress.setTextColor(ContextCompat.getColor(it, R.color.color_ff3b4a))
                tvProgressTag.setTextColor(ContextCompat.getColor(it, R.color.color_ff3b4a))

            } else {
                viewProgress.setColors(Color.parseColor("#ff304ffe"), Color.parseColor("#FF76E8FF"))
                tvProgress.setTextColor(ContextCompat.getColor(it, R.color.light_blue))
                tvProgressTag.setTextColor(ContextCompat.getColor(it, R.color.light_blue))
            }
        }
    }

    /** Formats a byte count as KB, MB or GB, rounded up. */
    private fun Long.formatSize(): String {
        // The thresholds are 1024² and 1024³ bytes. Each unit is rounded up, so 1536 bytes shows
        // 2KB and 1 byte shows 1KB.
        return if (this < 1048576) {
            "${Math.ceil(this * 1.0 / 1024).toInt()}KB"
        } else if (this < 1073741824) {
            "${Math.ceil(this * 1.0 / 1024 / 1024).toInt()}MB"
        } else {
            "${Math.ceil(this * 1.0 / 1024 / 1024 / 1024).toInt()}GB"
        }
    }

    /**
     * The cast holds because createPresenter returns a WareHouseMyPresenter; the result arrives
     * through getUserInfoSuc or showErrorInfo.
     */
    fun refresh() {
        (mPresenter as WareHouseMyPresenter).loadUserInfo()
    }

    override fun getUserInfoSuc(bean: WareHouseUserInfo) {
        // The tier is saved locally before any rendering, so it is stored even if drawing the view
        // fails afterwards.
        AppUtils.put("level_type", bean.level_type)
        userInfo = bean
        updateCapacity(bean.usedCapacity, bean.allCapacity)

        val resTve: Int
        val resIve: Int
        // Values 1 to 3 map to silver, gold and platinum. Any other value, including 0, shows the
        // free label with no icon.
        when(bean.level_type) {
            1 -> {
                resIve = R.mipmap.icon_ware_my_vip
                resTve = R.string.silver_membership

            }
            2 -> {
                resIve = R.mipmap.icon_ware_my_vip_gold
                resTve = R.string.gold_membership
            }
            3 -> {
                resIve = R.mipmap.icon_ware_my_vip_platinum
                resTve = R.string.platinum_membership
            }
            else -> {
                resIve = 0
                resTve = R.string.free_membership
            }
        }
        tvVip.setText(resTve)
        val drawable = context?.let { if (resIve != 0) ContextCompat.getDrawable(it, resIve) else null}
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; a null drawable skips this and clears the icon.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvVip.setCompoundDrawables(drawable, null, null, null)
        tvUpdate.setVisibility(View.VISIBLE)
        // Each successful load replaces the listener, so the upgrade screen receives the level
        // from the latest load.
        tvUpdate.setOnClickListener {
            startActivit<WareHouseUpGradeActivity>("type" to bean.level_type)
        }
    }

    override fun onMessageEvent(event: Message?) {
        // A null event or any other what value is ignored.
        when(event?.what) {
            10133 -> {
                refresh()
            }
        }
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): WareHouseMyPresenter {
        return WareHouseMyPresenter()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        ToastUtil.showToast(context, msg)
    }

    /** Opens the recycle bin; repeated clicks within [minInterval] ms are ignored unless the view is checkable. */
    class RecycleBinClickListener(private val clickedView: View, private val minInterval: Long,
                                  private val fragment: WareHouseMyFragment)
        : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            // The last click time is stored on the view itself; a view that implements Checkable
            // bypasses the time check and handles every click.
            if (currentTime - clickedView.getLastClickTime() <= minInterval && clickedView !is Checkable) return
            clickedView.setLastClickTime(currentTime)

            val clickView = clickedView as CustomTextView
            // recycleDays is passed to the recycle-bin screen as "num"; the click is dropped while
            // user info is still null.
            val num = fragment.getUserInfo()?.recycleDays ?: return
            fragment.startActivit<WareHouseRecycleBinActivity>("num" to num)
        }
    }

    /** Backup is not available yet; repeated clicks within [minInterval] ms are ignored unless the view is checkable. */
    class BackupClickListener(private val clickedView: View, private val minInterval: Long,
                                  private val fragment: WareHouseMyFragment)
        : View.OnClickListener {

        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - clickedView.getLastClickTime() <= minInterval && clickedView !is Checkable) return
            clickedView.setLastClickTime(currentTime)

            val clickView = clickedView as CustomTextView
            // Only a toast and an analytics event follow; no backup screen is opened.
            ToastUtil.showToastResource(fragment.context, R.string.not_open_yet)
            Analytics.logEvent("backups")
        }
    }
}
