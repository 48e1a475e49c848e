/*
 * Shows one fragment inside a dimmed full-screen activity that behaves like a dialog. The
 * launching intent picks the fragment (goods list, member list or chat share), where its content
 * frame sits (center, top or bottom) and what share of the height that frame takes. initView reads
 * those extras and rebuilds the frame's constraints, then commitFragmentForType installs the
 * fragment and plays the entry animation. Every close path (back key, tap on the scrim) goes
 * through dismiss, which plays the matching exit animation and finishes the activity only once
 * that animation ends. While the dialog is open, notification messages for other spaces are
 * surfaced in a float window or in a separate activity.
 */
package com.ralsaren.cn.ui.space

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.constraint.ConstraintSet
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.config.ConfigManager
import com.ralsaren.cn.common.NotificationFloatWindow
import com.ralsaren.cn.extend.replaceAndTrackFragment
import com.ralsaren.cn.ui.setting.NotificationItemActivity
import com.ralsaren.cn.ui.space.fragment.ChatShareAddFragment
import com.ralsaren.cn.ui.space.fragment.LivingRoomGoodsFragment
import com.ralsaren.cn.ui.space.fragment.SpaceDetailMemberFragment

import kotlinx.android.synthetic.main.activity_common_dialog.*

import org.json.JSONException
import org.json.JSONObject

/**
 *  常用 弹框
 */
class CommonDialogActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    /**
     * Intent extra keys and their accepted values: PARAMS_GRAVITY takes one of the GRAVITY_
     * constants and PARAMS_TYPE one of the LIVING_ROOM_ constants.
     */
    companion object {
        /**
         * 一些参数定义
         */
        const val PARAMS_SPACE_ID = "space_id"
        const val PARAMS_GRAVITY = "params_gravity"
        const val PARAMS_PERCENT = "params_percent"
        const val PARAMS_TYPE = "type"

        /**
         * 中心点布局
         */
        const val GRAVITY_CENTER = 1

        /**
         * 顶部布局
         */
        const val GRAVITY_TOP = 2

        /**
         * 底部布局
         */
        const val GRAVITY_BOTTOM = 3

        /**
         *！！！成员
         */
        const val LIVING_ROOM_MEMBER = 2

        /**
         * ！！！商品列表
         */
        const val LIVING_ROOM_GOODS = 1

        /**
         * ！！！聊天分享
         */
        const val LIVING_ROOM_SHARE = 3
    }

    /**
     * Each fragment is created on first use and kept in its field, so a second commit in the same
     * activity reuses the instance and only replaces its arguments.
     */
    var livingRoomFragment: LivingRoomGoodsFragment? = null
    var spaceDetailMemberFragment: SpaceDetailMemberFragment? = null
    var chatShareAddFragment: ChatShareAddFragment? = null

    /**
     * Fade pair used for GRAVITY_CENTER. Both are built in initView before commitFragmentForType
     * runs, which is what lets them be lateinit.
     */
    private lateinit var mShowAlphaAction: AlphaAnimation
    private lateinit var mHideAlphaAction: AlphaAnimation
    /**
     * The space the dialog was opened for. onMessageEvent compares each incoming notification
     * against it.
     */
    private var spaceId: String? = null
    override fun createPresenter(): BasePresenter<*>? = null
    override fun createViewInterface(): IBaseView? = null
    override fun initData() {}
    override fun getRegisterFlag(): Byte = 1

    override fun getFeatureFlag(): Byte = 2

    /**
     * 显示方式
     */
    private var gravity: Int = GRAVITY_BOTTOM

    /**
     * Fraction of the container height given to the content frame; 0.7 means 70 percent.
     */
    private var percent = 0.7f

    /**
     * 弹框类型
     */
    private var type: Int = 1

    /**
     * Portrait is requested before super.onCreate, so it is already in place when the base class
     * starts. On API 26 exactly, the orientation is left as declared.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setContentView(R.layout.activity_common_dialog)

        spaceId = intent.getStringExtra(PARAMS_SPACE_ID)

        // Missing extras fall back to a bottom-anchored frame at 70 percent height showing the
        // goods list.
        gravity = intent.getIntExtra(PARAMS_GRAVITY, GRAVITY_BOTTOM)

        percent = intent.getFloatExtra(PARAMS_PERCENT, 0.7f)

        type = intent.getIntExtra(PARAMS_TYPE, LIVING_ROOM_GOODS)

        // Colors are ARGB, so the share type gets a more opaque black scrim (alpha 0xB3) than the
        // other types (0x4D).
        if (type == LIVING_ROOM_SHARE) {
            conContainer.setBackgroundColor(Color.parseColor("#B3000000"))
        } else {
            conContainer.setBackgroundColor(Color.parseColor("#4D000000"))
        }

        // The frame's constraints are cloned from the layout, cleared and rebuilt so the gravity
        // extra decides the anchor. Center pins top and bottom, top pins only the top, bottom pins
        // only the bottom. Any other value keeps just the left and right connections.
        val constraintSet = ConstraintSet()
        constraintSet.clone(conContainer)

        constraintSet.apply {
            clear(frameContainerCommon.id)
            connect(frameContainerCommon.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            connect(frameContainerCommon.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            when (gravity) {
                GRAVITY_CENTER -> {
                    connect(frameContainerCommon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    connect(frameContainerCommon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                }
                GRAVITY_TOP -> {
                    connect(frameContainerCommon.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                }
                GRAVITY_BOTTOM -> {
                    connect(frameContainerCommon.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                }
            }
            // Height becomes a share of the parent. For example, percent 0.5 on a 2000 px
            // container gives a 1000 px frame.
            constrainPercentHeight(frameContainerCommon.id, percent)
            applyTo(conContainer)
        }

        // A tap on the scrim closes the dialog only while the back stack holds exactly one entry.
        // With any other count the tap is ignored.
        conContainer.setOnClickListener {
            if (supportFragmentManager.backStackEntryCount == 1) {
                dismiss()
            }
        }

        // The empty listener consumes taps on the frame, so they do not reach conContainer and
        // close the dialog.
        frameContainerCommon.setOnClickListener {
            //屏蔽下层View的点击事件
        }

        mShowAlphaAction = AlphaAnimation(0.0f, 1.0f)
        mHideAlphaAction = AlphaAnimation(1.0f, 0.0f)
        mHideAlphaAction.duration = 300L
        mShowAlphaAction.duration = 300L
        // Runs last because the center entry animation it starts is the mShowAlphaAction built
        // just above.
        commitFragmentForType()
    }

    /**
     * 这里直接commit
     */
    private fun commitFragmentForType() {
        val transition: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The type extra chooses the fragment. LIVING_ROOM_GOODS shows LivingRoomGoodsFragment,
        // LIVING_ROOM_MEMBER shows SpaceDetailMemberFragment and LIVING_ROOM_SHARE shows
        // ChatShareAddFragment; any other value shows none. Each fragment receives the whole
        // intent extras as its arguments, including space_id, gravity and percent.
        when (type) {
            LIVING_ROOM_GOODS -> {
                val newIntent = intent
                val bundle=newIntent.extras
                if (LivingRoomGoodsFragment::class.java ==    LivingRoomGoodsFragment::class.java){
                    if (livingRoomFragment == null) {
                        livingRoomFragment = LivingRoomGoodsFragment()
                    }
                    livingRoomFragment?.arguments = bundle
                    replaceFragment(livingRoomFragment!!)

                }else if (LivingRoomGoodsFragment::class.java == SpaceDetailMemberFragment::class.java ){
                    if (spaceDetailMemberFragment == null) {
                        spaceDetailMemberFragment = SpaceDetailMemberFragment()
                    }
                    spaceDetailMemberFragment?.arguments = bundle
                    replaceFragment(spaceDetailMemberFragment!!)
                }
                else if (LivingRoomGoodsFragment::class.java  == ChatShareAddFragment::class.java){
                    if (chatShareAddFragment == null) {
                        chatShareAddFragment = ChatShareAddFragment()
                    }
                    chatShareAddFragment?.arguments = bundle
                    replaceFragment(chatShareAddFragment!!)
                }
            }
            LIVING_ROOM_MEMBER -> {
                val newIntent = intent
                val bundle=newIntent.extras
                if (SpaceDetailMemberFragment::class.java ==   LivingRoomGoodsFragment::class.java){
                    if (livingRoomFragment == null) {
                        livingRoomFragment = LivingRoomGoodsFragment()
                    }
                    livingRoomFragment?.arguments = bundle
                    replaceFragment(livingRoomFragment!!)

                }else if (SpaceDetailMemberFragment::class.java == SpaceDetailMemberFragment::class.java ){
                    if (spaceDetailMemberFragment == null) {
                        spaceDetailMemberFragment = SpaceDetailMemberFragment()
                    }
                    spaceDetailMemberFragment?.arguments = bundle
                    replaceFragment(spaceDetailMemberFragment!!)
                }
                else if (SpaceDetailMemberFragment::class.java  == ChatShareAddFragment::class.java){
                    if (chatShareAddFragment == null) {
                        chatShareAddFragment = ChatShareAddFragment()
                    }
                    chatShareAddFragment?.arguments = bundle
                    replaceFragment(chatShareAddFragment!!)
                }
            }
            LIVING_ROOM_SHARE -> {
                val newIntent = intent
                val bundle=newIntent.extras
                if (ChatShareAddFragment::class.java ==   LivingRoomGoodsFragment::class.java){
                    if (livingRoomFragment == null) {
                        livingRoomFragment = LivingRoomGoodsFragment()
                    }
                    livingRoomFragment?.arguments = bundle
                    replaceFragment(livingRoomFragment!!)

                }else if (ChatShareAddFragment::class.java == SpaceDetailMemberFragment::class.java ){
                    if (spaceDetailMemberFragment == null) {
                        spaceDetailMemberFragment = SpaceDetailMemberFragment()
                    }
                    spaceDetailMemberFragment?.arguments = bundle
                    replaceFragment(spaceDetailMemberFragment!!)
                }
                else if (ChatShareAddFragment::class.java  == ChatShareAddFragment::class.java){
                    if (chatShareAddFragment == null) {
                        chatShareAddFragment = ChatShareAddFragment()
                    }
                    chatShareAddFragment?.arguments = bundle
                    replaceFragment(chatShareAddFragment!!)
                }
            }
        }
        transition.commit()

        // Top and bottom frames slide in from the edge they are anchored to. TranslateAnimation
        // takes fromX, toX, fromY, toY, so a top frame starts one parent height above (-1) and
        // moves to 0 over 300 ms, while a bottom frame starts at +1. A center frame fades in
        // instead.
        when (gravity) {
            GRAVITY_TOP, GRAVITY_BOTTOM -> {
                val enterAnim = when (gravity) {
                    GRAVITY_TOP -> TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f)
                    else /* GRAVITY_BOTTOM */ -> TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)
                }
                enterAnim.duration = 300L
                showWithAnimation(enterAnim)
            }
            GRAVITY_CENTER -> showWithAnimation(mShowAlphaAction)
        }

    }

    /**
     * 显示动画
     */
    private fun showWithAnimation(animation: Animation) {
        // Start is deferred 50 ms through the frame's handler. The frame becomes visible in the
        // same step its animation starts, and the scrim fades in only if it is not visible yet.
        frameContainerCommon.postDelayed({
            frameContainerCommon.startAnimation(animation)
            frameContainerCommon.visibility = View.VISIBLE
            showView(conContainer)
        }, 50L)

    }

    /**
     * 隐藏动画
     */
    private fun hideWithAnimation(animation: Animation) {
        // Frame and scrim are set to GONE right away while their view animations play. The
        // activity is finished 50 ms after onAnimationEnd, so closing depends on this listener
        // firing.
        frameContainerCommon.startAnimation(animation)
        frameContainerCommon.visibility = View.GONE
        hideView(conContainer)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                frameContainerCommon.postDelayed({
                    finish()
                },50L)
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    /**
     * 显示控件
     */
    private fun showView(view: View) {
        // The early return keeps an already visible view from being faded in a second time.
        if (view.visibility == View.VISIBLE) return
        view.visibility = View.VISIBLE
        val alphaAction = AlphaAnimation(0f, 1f)
        alphaAction.duration = 300L
        view.startAnimation(alphaAction)
    }

    /**
     * 隐藏控件
     */
    private fun hideView(view: View) {
        if (view.visibility != View.VISIBLE) return
        // Disabling the scrim keeps further clicks from reaching its listener while the exit runs.
        view.isEnabled = false
        val alphaAction = AlphaAnimation(1f, 0f)
        alphaAction.duration = 300L
        view.startAnimation(alphaAction)
        view.visibility = View.GONE
    }

    /**
     * Set once by dismiss and never cleared, so repeated back presses or taps during the exit
     * animation do not restart it.
     */
    private var isDismissing = false
    /**
     * 关闭
     */
    fun dismiss() {
        if (isDismissing) return
        isDismissing = true
        // Exit mirrors the entry. Top slides from 0 to -1 parent height, bottom from 0 to +1, and
        // center fades out with the shared mHideAlphaAction. For a gravity outside these three
        // values no animation runs, so nothing here finishes the activity.
        when (gravity) {
            GRAVITY_TOP, GRAVITY_BOTTOM -> {
                val exitAnim = when (gravity) {
                    GRAVITY_TOP -> TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1f)
                    else /* GRAVITY_BOTTOM */ ->
                        TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f)
                }
                exitAnim.duration = 300L
                hideWithAnimation(exitAnim)
            }
            GRAVITY_CENTER -> hideWithAnimation(mHideAlphaAction)
        }
    }


    /**
     * 监听返回键
     */
    override fun onBackPressed() {
        // super is not called, so back never pops fragments directly; it always runs the animated
        // dismiss.
        dismiss()
    }

    /**
     * Every fragment swap in this activity goes through replaceAndTrackFragment, with
     * frameContainerCommon as the container.
     */
    fun replaceFragment(fragment: Fragment) {
        replaceAndTrackFragment(R.id.frameContainerCommon, fragment)
    }


    /**
     * The JSONObject constructor throws JSONException when the data string is not valid JSON. It
     * is not caught here, so it leaves this method.
     */
    @Throws(JSONException::class)
    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        when (event?.what) {
            // 通知消息
            13129 -> {
                // Only this message code is handled. The payload JSON comes under the data key,
                // and a null or empty string ends handling.
                val jsonText = event.data.getString("data")
                if (jsonText.isNullOrEmpty()) {
                    return
                }
                val jsonObject = JSONObject(jsonText)
                // A missing spaceId key, or one that cannot be read as a string, yields null.
                val spaceId: String? = try {
                    if (jsonObject.has("spaceId")) jsonObject.getString("spaceId") else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // Notifications for the space this dialog shows are dropped, and any other value
                // is surfaced, including null when this.spaceId is set. For example, with
                // this.spaceId A, a message for B is shown, a message for A is dropped, and when
                // both are null it is dropped.
                if (spaceId != this.spaceId) {
                    //当前的房间通知移除
                    if (ConfigManager.getInstance().hasFloatWindowPermission(applicationContext)) {
                        // With float window permission the message is shown in-app. The bundle
                        // fields map onto the bean, with fileId stored as appId, type defaulting
                        // to -1 and the raw JSON kept as extendsJson.
                        val id = event.data.getString("id")
                        val forwardType = event.data.getInt("type", -1)
                        val userId = event.data.getString("user_id")
                        val appName = event.data.getString("name")
                        val appUrl = event.data.getString("url")
                        val title = event.data.getString("title")
                        val content = event.data.getString("content")
                        val fileId = event.data.getString("fileId")
                        val bean = NotificationItemBean()
                        bean.id = id
                        bean.forwardType = forwardType
                        bean.userId = userId
                        bean.appName = appName
                        bean.appUrl = appUrl
                        bean.title = title
                        bean.content = content
                        bean.appId = fileId
                        bean.extendsJson = jsonText
                        NotificationFloatWindow.showWindow(applicationContext, bean)
                    } else {
                        // Without that permission, NotificationItemActivity is started in a new
                        // task and receives every key of the message bundle as extras.
                        val intent = Intent(applicationContext, NotificationItemActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtras(event.data)
                        startActivity(intent)
                    }
                }
            }

        }
    }
}
