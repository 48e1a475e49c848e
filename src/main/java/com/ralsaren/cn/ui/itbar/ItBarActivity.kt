/*
 * Hosts a two-page game screen: a pager holding a home page and a "my" page, switched either by
 * swiping or by tapping two tab backgrounds, with the tab views swapped on every page change. When
 * the per-user flag is unset, a tips overlay with its own one-page pager covers the screen until
 * its OK button is tapped. Ticking the checkbox before tapping OK stores the flag, so later visits
 * skip the overlay. Of the presenter-facing view callbacks, only the play result returned through
 * onActivityResult leads to any work: the presenter is asked to stop play and the exit result goes
 * to AppUtils.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CheckBox

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameInfo
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.ui.itbar.presenter.GameHomePresenter
import com.ralsaren.cn.ui.itbar.fragment.GameHomeFragment
import com.ralsaren.cn.ui.itbar.fragment.GameMyFragment
import com.ralsaren.cn.ui.itbar.fragment.GameTipsFragment
import com.ralsaren.cn.ui.itbar.view.IGameHomeView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_yun_internet_bar_layout.*

import java.util.ArrayList

class ItBarActivity : AnimBaseActivity<BaseView, GameHomePresenter>(), View.OnClickListener, IGameHomeView {

    /**
     * Kept as fields so initWindow can reach the home page later; both are assigned in initView.
     */
    private var gameHomeFragment: GameHomeFragment? = null
    private var gameMyFragment: GameMyFragment? = null

    override fun createPresenter(): GameHomePresenter {
        return GameHomePresenter()
    }

    override fun createViewInterface() = this

    override fun initView() {
        setContentView(R.layout.activity_yun_internet_bar_layout)
        viewPager.setLocked(false)
        val fragmentList = ArrayList<Fragment>()
        gameHomeFragment = GameHomeFragment()
        gameMyFragment = GameMyFragment()
        // The order of adding fixes the page indexes (0 home, 1 my page) that updateTabStyle,
        // onClick and initWindow all rely on.
        fragmentList.add(gameHomeFragment!!)
        fragmentList.add(gameMyFragment!!)
        viewPager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(p0: Int) {
                // Styling is driven from here rather than from onClick, so swipes and taps both
                // update the tabs.
                updateTabStyle(p0)
            }

        })
        // The tips page stays hidden once the user chose not to see it again
        val show: Boolean = CommonConfigBiz.getInstance()
            .getBooleanCommonConfig("${AppUtils.getUserId()}_yunwanbatips", false)
        // The key starts with the current user id, so each user keeps a separate choice; the false
        // default means a user with no stored value sees the overlay.
        if (show) {
            conTips.visibility = View.GONE
        } else {
            conTips.visibility = View.VISIBLE
            val fragmentTopCacheList = ArrayList<Fragment>()
            val gameTipsFragment = GameTipsFragment()
            val bundle = Bundle()
            bundle.putInt("type", 1)
            gameTipsFragment.arguments = bundle
            fragmentTopCacheList.add(gameTipsFragment)
            viewPageTips.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentTopCacheList)
            tvTipsOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val checkNotTips = cbCheckNotTips as CheckBox
                    // With the box unchecked nothing is stored, so the overlay hides only until
                    // initView runs again.
                    if(checkNotTips.isChecked) {
                        CommonConfigBiz.getInstance()
                            .putCommonConfig("${AppUtils.getUserId()}_yunwanbatips", true)
                    }
                   conTips.visibility = View.GONE
                }

            })
        }
        // Uses the launching intent's "type" extra, or 0 when the extra is absent.
        AppUtils.handleExitResult(this, intent.getIntExtra("type", 0))
    }

    /**
     * Only indexes 0 and 1 change anything; for example, selecting page 1 hides
     * tvRecommendSelected and shows tvMarketSelected plus its background, and any other index
     * leaves every view as it is.
     */
    private fun updateTabStyle(p0: Int) {
        when(p0) {
            0 -> {
                tvRecommend.visibility = View.GONE
                viewRecommendSelectedBg.visibility = View.VISIBLE
                tvRecommendSelected.visibility = View.VISIBLE
                tvMarket.visibility = View.VISIBLE
                viewMarketSelectedBg.visibility = View.GONE
                tvMarketSelected.visibility = View.GONE
            }
            1 -> {
                tvRecommend.visibility = View.VISIBLE
                viewRecommendSelectedBg.visibility = View.GONE
                tvRecommendSelected.visibility = View.GONE
                tvMarket.visibility = View.GONE
                viewMarketSelectedBg.visibility = View.VISIBLE
                tvMarketSelected.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        setOnClickListeners(this, viewRecommendBg, viewMarketBg)
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any tab logic runs.
        if(ClickThrottle.isFrequentClick()) return
        when (v?.id) {
            R.id.viewMarketBg -> {
                // The my page needs a logged-in user; with an empty user id a toast is shown and
                // the pager stays on its current page.
                if (AppUtils.getUserId().isEmpty()) {
                    showToastRes(R.string.text_no_login)
                    return
                }
                if (viewPager.currentItem != 1) {
                    viewPager.currentItem = 1
                }
            }
            R.id.viewRecommendBg -> {
                if (viewPager.currentItem != 0) {
                    viewPager.currentItem = 0
                }
            }
        }
    }

    /**
     * Only the home page is refreshed, and only when it is the visible page.
     */
    override fun initWindow() {
        if (viewPager.currentItem == 0) {
            gameHomeFragment?.refreshData()
        }
    }

    /**
     * Once the phone-state permission is granted, a storage-write permission request follows.
     */
    override fun onPhoneStatePermissionGranted() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun showLoadingDialog() {
    }

    override fun startPlaySuccess(response: StartPlayResponse) {
    }

    override fun getDataSuccess(info: GameInfo) {
    }

    override fun showErrorInfo(msg: String?, code: Int) {
    }

    override fun getSubareaList(subareaVip: List<SubareaBean>?) {
    }

    override fun gameQueueSuccess(it: SubareaBean?) {
    }

    override fun gameQueueFailed() {
    }

    override fun exitQueueSuccess() {
    }

    override fun hideLoadDialog() {
    }

    override fun showDialog(msg: String) {
    }

    override fun judgePlayingSuccess(it: GameBean?) {
    }

    override fun getGamesSuccess(gameModels: List<GameModel>) {
    }

    override fun getGameCouponSuccess(it: GameCouponModel?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Both request codes are handled alike, and only for RESULT_OK with non-null data.
                1, 20187 -> {
                    if (data != null) {
                        val result = data.getParcelableExtra<StartPlayResponse>("model")
                        // Stopping play is asked for only when the result carries a userGamePlay,
                        // while the exit result is passed on in either case.
                        if (result.userGamePlay != null) {
                            presenter.stopPlay3(result.userGamePlay!!)
                        }
                        AppUtils.handleExitResult(this, result.exitResult)
                    }
                }
            }
        }
    }
}
