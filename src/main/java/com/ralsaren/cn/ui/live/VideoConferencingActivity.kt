/*
 * Hosts a ConferenceRoomFragment in a container built in code and closes the screen when meeting
 * broadcasts arrive. initView reads the launch extras, passes them to the fragment with defaults,
 * registers the receiver and sets AppSettings.isVideoConferenceRuning. onDestroy undoes the
 * registration and clears both AppSettings flags, so these steps must stay paired. On end-type
 * broadcasts the receiver hangs up through the fragment before finishing. initData asks the
 * presenter for unhandled invitations once a space id is known.
 */
package com.ralsaren.cn.ui.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.FrameLayout
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.live.fragment.ConferenceRoomFragment
import com.ralsaren.cn.ui.live.presenter.VideoMeetingPresenter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.store.AppSettings

/**
 * 视频会议/直播界面：承载ConferenceRoomFragment。
 * 入参：space_id(房间)、name、user_id、params_is_creator、isLive；来电时由ImcoreSocketService带入。
 * 监听 com.ralsaren.cn.ui.live.VideoConferencingActivity.* 广播(拒绝、踢出、结束会议等)。
 */
class VideoConferencingActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IBaseView {

    companion object {
        /**
         * Every action shares this prefix, so senders must use these constants to match the filter
         * exactly.
         */
        private const val ACTION_PREFIX = "com.ralsaren.cn.ui.live.VideoConferencingActivity."
        const val ACTION_FINISH_FROM_TASK_MANAGER = ACTION_PREFIX + "finishFromTaskManager"
        const val ACTION_REFUSE = ACTION_PREFIX + "refuse"
        const val ACTION_RETRY = ACTION_PREFIX + "retry"
        const val ACTION_ADD_NEW_MEMBER = ACTION_PREFIX + "addNewMember"
        const val ACTION_KICK_OUT_ROOM = ACTION_PREFIX + "kickOutRoom"
        const val ACTION_FINISH_MEETING = ACTION_PREFIX + "finishMeeting"
        const val ACTION_OTHER_DEVICE_ANSWER = ACTION_PREFIX + "otherDeviceAnswer"
        const val ACTION_AFTER_LEAVE_ROOM = ACTION_PREFIX + "afterLeaveRoom"
        const val ACTION_NO_ANSWER_AFTER_LEAVE_ROOM = ACTION_PREFIX + "noAnswerAfterLeaveRoom"
        const val ACTION_APP_BACKGROUND = ACTION_PREFIX + "appBackground"
    }

    private var spaceId = ""
    private var roomFragment: ConferenceRoomFragment? = null

    private val meetingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // 结束、被踢出、他端已接听、被拒绝：离开会议并关闭界面
                ACTION_FINISH_FROM_TASK_MANAGER, ACTION_KICK_OUT_ROOM, ACTION_FINISH_MEETING,
                ACTION_OTHER_DEVICE_ANSWER, ACTION_REFUSE, ACTION_NO_ANSWER_AFTER_LEAVE_ROOM -> {
                    // hangUp is called while the fragment is still attached, before finish tears
                    // the activity down.
                    roomFragment?.hangUp()
                    finish()
                }
                // Only marks that the conference is running in the background; the screen stays
                // open. The flag is reset in onDestroy.
                ACTION_APP_BACKGROUND -> AppSettings.isVideoConferenceRunningBackground = true
            }
        }
    }

    override fun createPresenter(): BasePresenter<*> = VideoMeetingPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        val container = FrameLayout(this)
        // A fixed resource id lets the fragment transaction target the container built in code.
        container.id = com.ralsaren.cn.R.id.flContainer
        setContentView(container)
        val extras = intent.extras ?: Bundle()
        // Falls back from space_id to roomName to an empty string. A blank value later skips the
        // untreated-invitation query.
        spaceId = extras.getString("space_id") ?: extras.getString("roomName") ?: ""
        val fragment = ConferenceRoomFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("isLive", extras.getBoolean("isLive", false))
            putString("roomName", spaceId)
            // A missing user name or id defaults to the current user's nickname or id. The front
            // camera defaults to on, and the live and creator flags default to off.
            putString("userName", extras.getString("userName") ?: AppUtils.getNickName())
            putString("userId", extras.getString("userId") ?: AppUtils.getUserId())
            putBoolean("params_is_creator", extras.getBoolean("params_is_creator", false))
            putBoolean("isFrontFacing", extras.getBoolean("isFrontFacing", true))
        }
        roomFragment = fragment
        // commitAllowingStateLoss lets the commit go through even after state was saved, at the
        // cost of losing the transaction on restore.
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commitAllowingStateLoss()
        registerReceiver(meetingReceiver, IntentFilter().apply {
            addAction(ACTION_FINISH_FROM_TASK_MANAGER)
            addAction(ACTION_REFUSE)
            addAction(ACTION_RETRY)
            addAction(ACTION_ADD_NEW_MEMBER)
            addAction(ACTION_KICK_OUT_ROOM)
            addAction(ACTION_FINISH_MEETING)
            addAction(ACTION_OTHER_DEVICE_ANSWER)
            addAction(ACTION_AFTER_LEAVE_ROOM)
            addAction(ACTION_NO_ANSWER_AFTER_LEAVE_ROOM)
            addAction(ACTION_APP_BACKGROUND)
        })
        // Set right after the receiver is registered and cleared together with it in onDestroy.
        AppSettings.isVideoConferenceRuning = true
    }

    override fun initData() {
        // 查询本空间是否有未处理的会议邀请
        if (spaceId.isNotBlank()) {
            (presenter as VideoMeetingPresenter).queryUntreated(AppUtils.getUserId(), spaceId)
        }
    }

    override fun onDestroy() {
        // Matches the single registration made in initView.
        unregisterReceiver(meetingReceiver)
        AppSettings.isVideoConferenceRuning = false
        AppSettings.isVideoConferenceRunningBackground = false
        super.onDestroy()
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        // Null messages are skipped; empty ones are still passed to showToast.
        msg?.let { showToast(it) }
    }
}
