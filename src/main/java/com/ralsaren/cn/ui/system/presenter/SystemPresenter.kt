/*
 * Issues the desktop's network requests through api and reports the results to iBaseView,
 * subscribing each request with subscribeWithCallbacks and this presenter. Most success lambdas
 * forward data with nulls replaced by empty lists, 0 or false, and most error lambdas forward the
 * message and code. userId is read from AppUtils on every access, so each request uses whoever is
 * logged in at that moment; some calls return early when it is empty. Several methods are plain
 * aliases of others, and sequences such as the two servers' handshake and activation-code requests
 * are split into separate methods, none of which starts the next step itself.
 */
package com.ralsaren.cn.ui.system.presenter

import android.view.View
import android.widget.ImageView
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.bean.TransferReqBean
import com.ralsaren.cn.extend.applySchedulers
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.system.api.SystemApi
import com.ralsaren.cn.ui.system.view.ISystemView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.TransferModel

/**
 * 桌面(SystemActivity)的请求：应用列表、用户信息、主题、礼包任务、通知、版本、设备上报、云网吧、公告服务器
 */
class SystemPresenter : BasePresenter2<SystemApi, ISystemView>() {

    /**
     * A getter, not a stored value, so logging in or out between calls changes the id that is
     * sent.
     */
    private val userId: String
        get() = AppUtils.getUserId()

    /**用户添加的应用，未登录时只显示系统应用*/
    fun loadAppData() {
        // When logged out the view gets an empty list immediately and no request is made.
        if (userId.isEmpty()) {
            iBaseView.getAppList(mutableListOf())
            return
        }
        // A null response or null data also yields an empty list, so getAppList never receives
        // null.
        api.userAppList(mutableMapOf("userId" to userId)).subscribeWithCallbacks(this, { response ->
            iBaseView.getAppList(response?.data ?: mutableListOf())
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    fun loadUserInfo() {
        // When logged out there is no request and no callback, so the view keeps what it showed.
        if (userId.isEmpty()) return
        api.getUserInfo(userId).subscribeWithCallbacks(this, { response ->
            response?.data?.let { iBaseView.getUserInfoSuccess(it) }
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    fun loadUserTheme() {
        // Sent even when userId is empty; there is no error lambda, and getUserThemeSuc may
        // receive null data.
        api.getUserTheme(mutableMapOf("userId" to userId)).subscribeWithCallbacks(this, { response ->
            iBaseView.getUserThemeSuc(response?.data)
        })
    }

    /**弹出的礼包任务和首充礼包*/
    fun loadGiftBag() {
        // The two requests are subscribed separately and neither waits for the other, so
        // getTaskSuc and getFirstRechargeSuc can arrive in either order.
        api.giftInviteTaskList(mapOf("userId" to userId)).subscribeWithCallbacks(this, { response ->
            iBaseView.getTaskSuc(response?.data)
        })
        api.showFirstRecharge(mutableMapOf("userId" to userId)).subscribeWithCallbacks(this, { response ->
            iBaseView.getFirstRechargeSuc(response.data)
        })
    }

    /**活动任务弹窗关闭(131334)：按id关闭这条通知*/
    fun handleGiftBagAction(id: String) {
        // No callbacks are passed, so the view hears nothing about the outcome.
        api.closeSysnotice(mutableMapOf("userId" to userId, "id" to id)).subscribeWithCallbacks(this)
    }

    /**登录后和应用商店添加应用后(101010 SYSTEM_REFRESH_DATA)：重新加载桌面的用户应用，并预先查询仓库状态*/
    fun loadWareHouseStatus() {
        // The app list is reloaded first and handles the logged-out case itself; the status
        // request is then skipped when there is no user.
        loadAppData()
        if (userId.isEmpty()) return
        // No callbacks are passed, so this call does not forward the status to the view.
        api.getWareHouseStatus(userId).subscribeWithCallbacks(this)
    }

    /**私有空间/空搜索入口：按仓库状态打开页面或去激活*/
    fun openSpaceEntry(tag: String, view: View) {
        // The loading dialog is hidden on both paths before anything is forwarded, so it does not
        // stay up after an error.
        iBaseView.showLoadingDialog()
        api.getWareHouseStatus(userId).subscribeWithCallbacks(this, { response ->
            iBaseView.hideLoadDialog()
            // A null status is sent as 0, and tag and view are handed back with it.
            iBaseView.getWareHouseStatusSuc(response.data ?: 0, tag, view)
        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

    fun loadNotifications() {
        if (userId.isEmpty()) return
        api.isThereAnyNotify(userId).subscribeWithCallbacks(this, { response ->
            iBaseView.getNotifySuccess(response?.data == true)
        })
    }

    fun refreshMessages() = loadNotifications()

    fun loadUnreadRequests() {
        if (userId.isEmpty()) return
        // Null data is reported as 0 unread.
        api.getUnReadRequest(userId).subscribeWithCallbacks(this, { response ->
            iBaseView.getUnReadRequestSuccess(response?.data ?: 0)
        })
    }

    fun refreshUnread() = loadUnreadRequests()

    /**实名认证状态*/
    fun loadSpaceStatus() {
        // The data, which may be null, goes to queryAuthSuccess as is, and failures get no view
        // callback.
        api.queryUserAuthStatus(userId).subscribeWithCallbacks(this, { response ->
            iBaseView.queryAuthSuccess(response.data)
        })
    }

    /**与我相关的空间id*/
    fun loadSpaceData() {
        // Failure calls getMySpaceIdListFailed and drops the message and code.
        api.getSpaceIdList(userId, "all").subscribeWithCallbacks(this, { response ->
            iBaseView.getMySpaceIdListSuc(response?.data)
        }, { _, _ ->
            iBaseView.getMySpaceIdListFailed()
        })
    }

    fun refreshData() = loadSpaceData()

    fun reloadMySpaces() = loadSpaceData()

    /**
     * Unlike refreshData and reloadMySpaces, which always call loadSpaceData, this skips the
     * request when logged out.
     */
    fun refreshSpaces() {
        if (userId.isEmpty()) return
        loadSpaceData()
    }

    /**回到前台时延长登录有效期*/
    fun refreshSearchTip() {
        // No callbacks are passed, so the view is not told the outcome.
        api.userTokenTriggerDelay(mutableMapOf("userId" to userId)).subscribeWithCallbacks(this)
    }

    /**检查新版本*/
    fun onResumeRefresh() {
        // osType is fixed to "1", and the version data, possibly null, goes to checkVersionSuc;
        // failures get no view callback.
        api.checkVersion(mutableMapOf("osType" to "1")).subscribeWithCallbacks(this, { response ->
            iBaseView.checkVersionSuc(response?.data)
        })
    }

    /**公告服务器：先与第一台握手*/
    fun onLauncherRefreshed() {
        // Success and failure each have their own view callback; this method does not request the
        // activation code itself.
        api.getAliYunHandShake().subscribeWithCallbacks(this, { response ->
            iBaseView.getAliYunHandShakeSuc(response.data)
        }, { _, _ ->
            iBaseView.getAliYunHandShakeFailed()
        })
    }

    fun onAliYunHandShake() {
        api.getAliYunActivatedCode().subscribeWithCallbacks(this, { response ->
            iBaseView.getAliYunActiveCodeSuc(response.data)
        }, { _, _ ->
            iBaseView.getAliYunActiveCodeFailed()
        })
    }

    /**第一台不可用时改用第二台*/
    fun onActiveCodeFailed() {
        // Unlike the first server, there is no error lambda here, so a failed handshake sends
        // nothing to the view.
        api.getZhenYunHandShake().subscribeWithCallbacks(this, { response ->
            iBaseView.getZhenYunHandShakeSuc(response.data)
        })
    }

    fun onZhenYunHandShake() {
        api.getZhenYunActivatedCode().subscribeWithCallbacks(this, { response ->
            iBaseView.getZhenYunActiveCodeSuc(response.data)
        })
    }

    /**
     * Sends the local public key with the device identifier and hands the local key back to the
     * view along with the server's key, using an empty string when the server gives none.
     */
    fun getAndInitPublicKey(publicKey: String) {
        api.getAndInitPublicKey(mutableMapOf("userId" to userId, "publicKey" to publicKey,
                "imei" to AppUtils.getDeviceIdentifier())).subscribeWithCallbacks(this, { response ->
            val bean = response?.data
            // Null data is treated as a failure, the same as a request error, so the view gets
            // getAndInitPublicKeyFailed in both cases.
            if (bean == null) {
                iBaseView.getAndInitPublicKeyFailed()
            } else {
                // deviceType 1: 主设备；authorizationCode 1: 已授权客厅
                iBaseView.getAndInitPublicKeySuc(publicKey, bean.publicKey ?: "", bean.deviceType == 1,
                        bean.authorizationCode == 1, bean.deviceName)
            }
        }, { _, _ ->
            iBaseView.getAndInitPublicKeyFailed()
        })
    }

    /**上报设备与推送id*/
    fun reportDeviceInfo(registrationId: String, deviceId: String, model: String, release: String) {
        // All values are sent as given; there are no callbacks.
        api.bindJpush(mutableMapOf("userId" to userId, "registrationId" to registrationId, "imei" to deviceId,
                "deviceName" to model, "systemVersion" to release)).subscribeWithCallbacks(this)
    }

    /**设备状态：1 前台主进程，0 其它，2 退出登录*/
    fun updateDeviceStatus(deviceId: String, registrationId: String?, status: Int) {
        // registrationId may be null and goes into the map unchanged; status is turned into a
        // string, so 2 becomes "2".
        api.bindJpush(mutableMapOf("userId" to userId, "registrationId" to registrationId, "imei" to deviceId,
                "status" to status.toString())).subscribeWithCallbacks(this)
    }

    /**点击应用的记录*/
    fun reportAppClick(userId: String, deviceId: String, imei: String, registrationId: String, name: String,
                       type: Int, extra: String) {
        // Uses the userId parameter, which shadows the presenter's property; extra is sent under
        // the key "code" and type stays an Int.
        api.insertTask(mutableMapOf("userId" to userId, "userDeviceId" to deviceId, "imei" to imei,
                "registrationId" to registrationId, "name" to name, "type" to type, "code" to extra))
                .subscribeWithCallbacks(this)
    }

    /**企业应用：先取code再打开*/
    fun handleBeanClick(bean: SystemBean, view: View) {
        // bean and view are handed back with the code so the view can act on the tapped app.
        api.getCode(mutableMapOf("userId" to userId, "appId" to bean.id)).subscribeWithCallbacks(this, { response ->
            iBaseView.getCodeSuc(response.data, bean, view)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**长按删除用户应用*/
    fun removeItem(bean: SystemBean, iv: ImageView) {
        // The success lambda ignores the response body; bean and iv are handed back so the view
        // can update that icon.
        api.deleteUserApp(mutableMapOf("userId" to userId, "appId" to bean.id)).subscribeWithCallbacks(this, {
            iBaseView.deleteUserAppSuc(bean, iv)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**云网吧：是否已同意使用协议*/
    fun startYunwangbaLogin(view: View) {
        // Missing data is reported as 0.
        api.judgeProtocol(userId).subscribeWithCallbacks(this, { response ->
            iBaseView.judgeProtocolSuc(response?.data ?: 0, view)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    fun showAgreementAccepted(view: View) {
        api.agreeProtocol(userId).subscribeWithCallbacks(this, {
            iBaseView.agreeProtocolSuc(view)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**云网吧：是否有正在进行的游戏*/
    fun openYunwangba(deviceId: String, registrationId: String?, title: String?, view: View) {
        // A null registrationId or title becomes an empty string before sending.
        api.insertLogGamePlaying(mapOf("userId" to userId, "imei" to deviceId, "registrationId" to (registrationId ?: ""),
                "title" to (title ?: ""))).subscribeWithCallbacks(this, { response ->
            iBaseView.insertIsPlayingGameSuc(response.data, view)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**推送里的开始游戏*/
    fun startGamePlay(gameId: String?, userId: String?, imei: String?, gameCode: String?, areaId: String?) {
        // Uses its own userId argument rather than the property and calls api.stopPlay with every
        // null argument replaced by an empty string; there are no callbacks.
        api.stopPlay(mapOf("gameId" to (gameId ?: ""), "userId" to (userId ?: ""), "imei" to (imei ?: ""),
                "gameCode" to (gameCode ?: ""), "areaId" to (areaId ?: ""))).subscribeWithCallbacks(this)
    }

    /**从游戏返回：释放资源*/
    fun onGameExit(userGamePlay: String) {
        // No callbacks are passed, so the view hears nothing back.
        api.gameReleaseResource(mapOf("userId" to userId, "userGamePlay" to userGamePlay)).subscribeWithCallbacks(this)
    }

    /**文件上传完成后保存到服务器*/
    fun uploadFileRecord(bean: TransferReqBean, fileObject: TransferModel) {
        // Fields are copied from bean, and only fileType is turned into a String; fileObject is
        // not sent but is handed back on success or failure so the view can update that transfer.
        api.saveUploadFileToServer(mutableMapOf("fileName" to bean.fileName, "suffixName" to bean.suffixName,
                "fileSize" to bean.fileSize, "fileType" to bean.fileType.toString(), "md5" to bean.md5,
                "urlAddress" to bean.urlAddress, "realName" to bean.realName, "parentId" to bean.parentId,
                "secretFolderId" to bean.secretFolderId, "secretFolderName" to bean.secretFolderName,
                "userId" to bean.userId)).subscribeWithCallbacks(this, {
            iBaseView.uploadFileSuc(fileObject)
        }, { _, _ ->
            iBaseView.uploadFileError(fileObject)
        })
    }

    /**客厅直播状态(10118)：1 开始直播，2 房间就绪*/
    fun handleSpaceAction(spaceId: String, code: Int) {
        // code is sent as a string, and there are no callbacks.
        api.updatePlayCode(mutableMapOf("userId" to userId, "spaceId" to spaceId, "code" to code.toString()))
                .subscribeWithCallbacks(this)
    }

    /**链钥消息已读(10127)*/
    fun handlePushContent(msgId: String) {
        api.msgRead(mutableMapOf("userId" to userId, "msgId" to msgId)).subscribeWithCallbacks(this)
    }

    /**客厅主题弹窗关闭(131337)：不再弹出这个主题*/
    fun handleScanResult(themeId: String) {
        api.closeLivingRoomThemeDialog(mutableMapOf("userId" to userId, "id" to themeId)).subscribeWithCallbacks(this)
    }

    /**访客离开客厅聊天室(12213215)*/
    fun handleVisitorRequest(params: MutableMap<String, String>) {
        // Skips subscribeWithCallbacks and subscribes with empty handlers, so both results and
        // errors are dropped and nothing reaches the view.
        api.quitChatRoom(params).applySchedulers().subscribe({}, {})
    }

    /**删除一条通知(13122)*/
    fun requestFileAccess(id: String) {
        // Only success is reported; a failed delete gives the view no callback.
        api.deleteNotification(id).subscribeWithCallbacks(this, {
            iBaseView.deleteNotificationSuc()
        })
    }

    fun handleErrorCode(fileId: String) {
        // Shows fileId as the message and also uses it as the code when it parses as an Int, so
        // "404" gives 404 and "abc" gives 0.
        iBaseView.showErrorInfo(fileId, fileId.toIntOrNull() ?: 0)
    }
}
