/*
 * Keeps one inflated personal-center panel in process-wide state. inflate finds and stores its
 * views, and the update and refresh methods set text and visibility from AppHelper and stored
 * config. bindClicks attaches listeners that open screens on the given activity, and logout clears
 * the session. inflate must run before bindClicks, because listeners attach only to views already
 * found. Until inflate runs, every view change is skipped through ?. while the other work still
 * happens.
 */
package com.ralsaren.cn.ui.system.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout

import cn.jpush.android.api.JPushInterface

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.push.PushManager
import com.ralsaren.cn.ui.my.MyFriendsNewActivity
import com.ralsaren.cn.ui.system.GiftBagActivity
import com.ralsaren.cn.ui.system.GiftBagTaskActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.makeramen.roundedimageview.RoundedImageView

object PersonalCenterView {
    /**
     * These fields are assigned only by inflate and replaced on each call. Every use goes through
     * ?., so a missing view makes that step do nothing.
     */
    private var vipIv: ImageView? = null
    private var nameTv: CustomTextView? = null
    private var headIv: RoundedImageView? = null
    private var friendListLayout: View? = null
    private var taskLayout: View? = null
    private var scanIv: ImageView? = null
    private var logoutIv: ImageView? = null
    private var giftBagLayout: ConstraintLayout? = null

    /**
     * Receives the push registration id and the device id.
     */
    private var loginCallback: ((registrationId: String, deviceId: String) -> Unit)? = null
    /**
     * Runs on every logout, before any local user data is cleared.
     */
    private var logoutCallback: (() -> Unit)? = null

    fun setLoginCallback(callback: ((registrationId: String, deviceId: String) -> Unit)?) {
        loginCallback = callback
    }

    fun setLogoutCallback(callback: (() -> Unit)?) {
        logoutCallback = callback
    }

    /**
     * Holds at most one bean, because updateGiftBag clears the list before adding. It is left
     * unchanged when the user is logged out or the bean is null, so an old entry stays until the
     * next non-null bean.
     */
    private val giftBagInfos = mutableListOf<GiftBagInfoBean>()

    fun inflate(context: Context, viewParent: LinearLayout) {
        // Removing the old children first means repeated calls leave a single panel in viewParent.
        viewParent.removeAllViews()
        val view = View.inflate(context, R.layout.layout_personal_center, null)
        vipIv = view.findViewById(R.id.vipIv)
        nameTv = view.findViewById(R.id.nameTv)
        headIv = view.findViewById(R.id.headIv)
        giftBagLayout = view.findViewById(R.id.giftBagLayout)
        friendListLayout = view.findViewById(R.id.friendListLayout)
        taskLayout = view.findViewById(R.id.taskLayout)
        scanIv = view.findViewById(R.id.scanIv)
        logoutIv = view.findViewById(R.id.logoutIv)
        viewParent.addView(view)
    }


    fun updateVipState(result: UserResponse) {
        // Avatar frame type "1" shows the icon and stores user_vip as 1. Any other value only
        // hides the icon and does not reset a stored flag.
        if (result.getAvatarFrameType() == "1") {
            vipIv?.visibility = View.VISIBLE
            AppHelper.putUserConfig("user_vip", 1)
        } else {
            vipIv?.visibility = View.GONE
        }
    }

    fun refreshUserInfo(context: Context) {
        // An empty user id is treated as logged out.
        if (AppHelper.getUserId().isEmpty()) {
            nameTv?.text = context.resources.getString(R.string.text_login_register)
            headIv?.setImageResource(R.mipmap.icon_head_pic)
            logoutIv?.visibility = View.GONE
            vipIv?.visibility = View.GONE
        } else {
            val nickName = AppHelper.getNickName()
            val headPic = AppHelper.getHeadPic()
            nameTv?.text = nickName
            ImageLoadUtils.loadBitmap(headPic, headIv, R.mipmap.icon_head_pic)
            logoutIv?.visibility = View.VISIBLE
            // The flag is read under the user id plus "_user_vip" with a default of 0, so a user
            // with no stored value sees no VIP icon.
            val vip = com.ralsaren.greendao.biz.CommonConfigBiz.getInstance().getIntCommonConfig(AppHelper.getUserId() + "_user_vip", 0)
            if (vip == 1) vipIv?.visibility = View.VISIBLE else vipIv?.visibility = View.GONE
        }
    }

    fun updateGiftBag(bean: GiftBagInfoBean?) {
        // Logged-out users never see the gift bag entry, whatever bean is passed.
        if (AppHelper.getUserId().isEmpty()) {
            giftBagLayout?.visibility = View.GONE
            return
        }
        if (bean == null) {
            giftBagLayout?.visibility = View.GONE
        } else {
            giftBagInfos.clear()
            giftBagInfos.add(bean)
            giftBagLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Must run after inflate, since any view still null gets no listener. Each call builds new
     * listeners bound to this activity and replaces the earlier ones.
     */
    fun bindClicks(activity: Activity) {
        giftBagLayout?.setOnClickListener(GiftBagClickListener(activity))
        scanIv?.setOnClickListener(ScanClickListener(activity))
        friendListLayout?.setOnClickListener(FriendsClickListener(activity))
        // Only the task and name views get the 450 ms repeat-click guard. The others react to
        // every click.
        taskLayout?.let { it.setOnClickListener(GiftBagTaskClickListener(it, 450, activity)) }
        headIv?.setOnClickListener(AvatarClickListener(activity))
        nameTv?.let { it.setOnClickListener(NameClickListener(it, 450, activity)) }
        logoutIv?.setOnClickListener(LogoutClickListener(activity))
    }

    // Ignores clicks that come within [duration] ms of the previous one, unless the view is checkable.
    private class GiftBagTaskClickListener(private val view: View, private val duration: Long, private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val curTm = System.currentTimeMillis()
            // The last click time is kept per view. For example, with the last click at 1000 and
            // duration 450, a click at 1400 is ignored (400 is not > 450) and one at 1500 goes
            // through. The time is saved before the login check, so a click refused for login
            // still starts a new window.
            if (curTm - getLastClickTime(view) > duration || view is android.widget.Checkable) {
                setLastClickTime(view, curTm)
                if (AppHelper.checkLoggedIn()) {
                    activity.startActivity(Intent(activity.applicationContext, GiftBagTaskActivity::class.java))
                }
            }
        }

    }

    // Ignores clicks that come within [duration] ms of the previous one, unless the view is checkable.
    private class NameClickListener(private val view: View, private val duration: Long, private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val curTm = System.currentTimeMillis()
            // Same timing rule as the task listener. The activity must be a SystemActivity, or the
            // cast below throws ClassCastException.
            if (curTm - getLastClickTime(view) > duration || view is android.widget.Checkable) {
                setLastClickTime(view, curTm)
                (activity as SystemActivity).openUserCenter()
            }
        }
    }

    private class GiftBagClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // While the list is empty, for example before any non-null updateGiftBag call, the
            // click does nothing.
            if (giftBagInfos.isNotEmpty()) {
                val intent = Intent(activity.applicationContext, GiftBagActivity::class.java)
                intent.putAllToIntent(Pair("infoList", giftBagInfos))
                activity.startActivity(intent)
            }
        }
    }

    private class ScanClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The SystemActivity cast and the permission request happen only after the login check
            // passes.
            if (!AppHelper.checkLoggedIn()) {
                return
            }
            (activity as SystemActivity).requestCameraPermission()
        }
    }

    private class FriendsClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!AppHelper.checkLoggedIn()) {
                return
            }
            val intent2 = Intent(activity.applicationContext, MyFriendsNewActivity::class.java)
            activity.startActivity(intent2)
        }
    }

    private class AvatarClickListener(private val activity: Activity) : View.OnClickListener {
        /**
         * Unlike the name view, the avatar has neither a repeat-click guard nor a login check
         * here, and it also needs a SystemActivity.
         */
        override fun onClick(v: View?) {
            (activity as SystemActivity).openUserCenter()
        }

    }

    private class LogoutClickListener(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Only the positive button runs logout. The negative button leaves everything as it
            // was.
            val dialog = CommonDialog()
            val title = ""
            dialog.show(activity, title,
                    activity.resources.getString(R.string.sure_exit),
                    activity.resources.getString(R.string.cancel),
                    activity.resources.getString(R.string.ok), object : CommonDialog.OnButtonClickListener {

                override fun onPositiveClick() {
                    logout(activity)
                }

                override fun onNegativeClick() {

                }
            })
        }
    }

    /**
     * Order matters. The push registration id and device id are read, and both callbacks run,
     * while the user's data still exists. Only after that are the chat and download stores, push
     * streams, config, stored user id and friend data cleared.
     */
    fun logout(activity:Activity){
        val registrationId = JPushInterface.getRegistrationID(activity)
        val deviceId = AppHelper.getDeviceIdentifier(activity)
         // loginCallback gets the ids only when both are non-empty. logoutCallback runs in every
         // case.
         if (deviceId.isNotEmpty() && !registrationId.isNullOrEmpty()) {
            loginCallback?.invoke(registrationId,deviceId)
        }
        logoutCallback?.invoke()
        Analytics.onLogout(activity)
        ChatDbHelper.getInstance().clear()
        DownloadManager2.getInstance().clear()

        PushManager.stopPullStream()
        PushManager.stopLive()
        // Kept before the stored id is cleared, so the leave broadcast below names the user who
        // left.
        val userId = AppHelper.getUserId()
        CommonConfigBiz.getInstance().clearUserData()
        AppSettings.setUserId(null)
        AppSettings.setMIsAuthorLivingRoom(false);
        //删除好友数据
        FriendInfoBiz.getInstance().deleteAll()
        postMessage(100000)
        // resetScroll is called only when the activity is a SystemActivity. Any other activity
        // skips this step but still gets the broadcast.
        if (activity is SystemActivity) {
            activity.resetScroll()
        }
        val intent = Intent("com.ralsaren.cn.service.MyBroadcastReceiver.leave")
        intent.putExtra("user_id", userId)
        activity.sendBroadcast(intent)
    }
}
