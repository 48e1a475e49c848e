/*
 * Shows the living rooms passed in by the launching intent as a panel that slides up from the
 * bottom, and opens the space detail screen for whichever row is tapped. initView reads the "id"
 * and "model" extras, fills the RecyclerView and starts the slide-up. initData wires up the taps.
 * Tapping conSMContainer or pressing back runs initWindow, which slides the panel down and fades
 * conSMContainer out. It then finishes the activity 300 ms later, so the animation can play first.
 * Both directions act on frameSMContainerCommon and conSMContainer and use 300 ms durations.
 */
package com.ralsaren.cn.ui.user

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.user.adapter.SMLivingRoomAdapter
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.activity_sm_living_room_dialog.*

class SMLivingRoomDialogActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private lateinit var adapter: SMLivingRoomAdapter

    private lateinit var mShowAlphaAction: AlphaAnimation
    private lateinit var mHideAlphaAction: AlphaAnimation
    private var roomId: String? = null
    // Starts empty and is replaced in initView by the "model" parcelable list; the `!!` there
    // throws if the intent lacks that extra.
    private var rooms: List<LivingRoomNewBean> = ArrayList()

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Below API 26 the screen is pinned to portrait before super.onCreate runs; from API 26
        // on, the orientation is left as declared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //Android 8.0 以下固定竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setContentView(R.layout.activity_sm_living_room_dialog)
        roomId = intent?.getStringExtra("id")
        rooms = intent?.getParcelableArrayListExtra<LivingRoomNewBean>("model")!!
        mShowAlphaAction = AlphaAnimation(0.0f, 1.0f)
        mHideAlphaAction = AlphaAnimation(1.0f, 0.0f)

        mHideAlphaAction.duration = 300L
        mShowAlphaAction.duration = 300L

        //开始播放popup window上来的animation
        val animationUp = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        animationUp.duration = 300L
        showDialogWithAnimation(animationUp)

        adapter = SMLivingRoomAdapter(applicationContext)
        val layoutManager = LinearLayoutManager(applicationContext)

        recyclerSm?.layoutManager = layoutManager
        recyclerSm?.adapter = adapter
        val recycleDivider = RecycleDivider(applicationContext)
        recycleDivider.setDrawFirstDivider(true)
        recycleDivider.setDrawLastDivider(true)
        recycleDivider.setDividerHeight(resources.getDimensionPixelSize(R.dimen.my_service_divider))
        recyclerSm.addRecyclerItemDecoration(recycleDivider)
        adapter.setData(rooms, true)


    }
    private fun initWindow() {
        //开启播放popup window下去的animation
        val animationDown = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f)
        animationDown.duration = 300L
        hideDialogWithAnimation(animationDown)
    }

    private fun showDialogWithAnimation(animation: Animation) {
        // Runs 50 ms later on the container's message queue. The panel becomes VISIBLE as its
        // slide starts, while conSMContainer fades in alongside it.
        frameSMContainerCommon.postDelayed(Runnable {
            frameSMContainerCommon.startAnimation(animation)
            frameSMContainerCommon.visibility = View.VISIBLE
            fadeInView(conSMContainer)
        }, 50)
    }

    private fun hideDialogWithAnimation(animation: Animation) {
        // The panel is set GONE at once while its slide-down plays. finish() is posted 300 ms
        // later, matching the animation length, so the activity does not close before the slide
        // ends.
        frameSMContainerCommon.startAnimation(animation)
        frameSMContainerCommon.visibility = View.GONE
        fadeOutView(conSMContainer)
        frameSMContainerCommon.postDelayed(Runnable {
            finish()
        }, 300)
    }

    private fun fadeInView(v: View) {
        // A view that is already visible is left alone, with no second fade.
        if (v.visibility == View.VISIBLE) return
        v.visibility = View.VISIBLE
        val aa = AlphaAnimation(0.0f, 1.0f)
        aa.duration = 300L
        v.startAnimation(aa)
    }

    private fun fadeOutView(v: View) {
        if (v.visibility != View.VISIBLE) return
        // Disabling conSMContainer stops its click listener from starting the close again while it
        // fades.
        v.isEnabled = false
        val aa = AlphaAnimation(1.0f, 0.0f)
        aa.duration = 300L
        v.startAnimation(aa)
        v.visibility = View.GONE
    }

    override fun getFeatureFlag(): Byte = 2

    override fun initData() {
        conSMContainer.setOnClickListener {
            initWindow()
        }
        // The row's id goes out as "space_id", and its spaceThemeId goes out as "id".
        // "isGroupUser" is always true. The dialog finishes at once, without the slide-down.
        adapter.onItemClickListener = { item, position ->
            val params = arrayOf<Pair<String, Any?>>(
                    "space_id" to item.id,
                    "user_id" to item.userId,
                    "name" to item.spaceName,
                    "url" to item.imgUrl,
                    "isGroupUser" to true,
                    "id" to item.spaceThemeId
            )
            if (params.isNotEmpty()) {
                val detailIntent = Intent(applicationContext, NewSpaceDetailActivity::class.java)
                putAllToIntent(detailIntent, params)
                startActivity(detailIntent)
            } else {
                startActivity(Intent(applicationContext, NewSpaceDetailActivity::class.java))
            }
            finish()
        }
    }

    // Back runs the same slide-down as a backdrop tap, and the activity finishes only after the
    // 300 ms delay.
    override fun onBackPressed() {
        initWindow()
    }
}
