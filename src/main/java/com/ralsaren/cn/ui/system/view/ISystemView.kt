/*
 * Callbacks through which SystemApi results reach the screen. Most are success-only. Failure
 * counterparts exist only for upload, the public key, two of the four activation-code and
 * handshake lookups, and the space id list. Several methods take a View or ImageView that no
 * request sends, so the caller must keep that UI element and pass it to the result.
 */
package com.ralsaren.cn.ui.system.view

import android.view.View
import android.widget.ImageView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.bean.TaskPopBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.greendao.model.TransferModel

interface ISystemView : IBaseView {

    /**
     * 上传文件成功
     */
    fun uploadFileSuc(fileObject: TransferModel?)

    /**
     * Receives the same TransferModel type as uploadFileSuc, so one object can be tracked through
     * either outcome.
     */
    fun uploadFileError(fileObject: TransferModel?)

    fun getUserInfoSuccess(result: UserResponse)

    fun getNotifySuccess(flag:Boolean)

    /**
     * 公钥获取成功
     */
    fun getAndInitPublicKeySuc(myPublicKey: String,publicKey: String, isMainEquipment: Boolean,isAuthorLivingRoom: Boolean,deviceName:String?)

    /**
     * 公钥获取失败
     */
    fun getAndInitPublicKeyFailed()

    /**
     * 获取弹出任务成功
     */
    fun getTaskSuc(bean: TaskPopBean?)

    //首充查询
    fun getFirstRechargeSuc(result: GiftBagInfoBean?)

    //查看更新任务结果
    fun checkVersionSuc(versionCheckBean: VersionCheckBean?)

    /**
     * The count is non-null here while getUnReadRequest's data is Int?, so null must be resolved
     * before calling.
     */
    fun getUnReadRequestSuccess(num: Int)

    /**
     * view is whatever element the caller kept while agreeProtocol ran; the request itself sends
     * only userId.
     */
    fun agreeProtocolSuc(view: View)

    fun judgeProtocolSuc(protocol: Int, view: View)

    //删除通知成功
    fun deleteNotificationSuc()


    //获取code成功
    fun getCodeSuc(code: String?, systemBean: SystemBean?, view: View?)


    //删除企业号成功
    fun deleteUserAppSuc(item: SystemBean, iv: ImageView)

    fun getAppList(list: MutableList<SystemBean>)

    //启动游戏查询
    fun insertIsPlayingGameSuc(gameBean: GameBean?, view: View)

    //甄云获取超级管理员信息
    fun getZhenYunHandShakeSuc(code: String?)

    /**
     * aliyun获取超级管理员信息
     */
    fun getAliYunHandShakeSuc(code: String?)

    /**
     * 获取aliyun的服务器当前活动码
     */
    fun getAliYunActiveCodeSuc(code: String?)

    /**
     * Both failure callbacks take no arguments, so the cause of the error is not passed on to the
     * view.
     */
    fun getAliYunHandShakeFailed()
    fun getAliYunActiveCodeFailed()

    /**
     * 获取甄云的服务器当前活动码
     */
    fun getZhenYunActiveCodeSuc(code: String?)


    /**
     * 查询成功
     */
    fun queryAuthSuccess(type: String?)

    /**获取我的空间id成功*/
    fun getMySpaceIdListSuc(spaceIdList: List<String>?)

    fun getMySpaceIdListFailed()

    /**获取主题*/
    fun getUserThemeSuc(bean: SystembgBean?)

    /**当前用户有多少个仓库*/
    fun getWareHouseStatusSuc(status: Int, tag: String, view: View)
}
