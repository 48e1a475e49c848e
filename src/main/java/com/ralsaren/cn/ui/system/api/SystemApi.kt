/*
 * Declares Retrofit endpoints for user, messaging, space, order and internetbar services. Every
 * call returns an RxJava 1 Observable of the server's BaseResponse envelope, except the chat-room
 * leave call, which yields the raw body as Any. Most calls add a static url_name header. getCode
 * and the four activation-code and handshake calls instead put an absolute URL in the annotation,
 * which Retrofit uses in place of the base URL. Parameters go out as form fields
 * (@Field/@FieldMap), as @Body maps serialized by the configured converter, or as URL queries
 * (@Query/@QueryMap).
 */
package com.ralsaren.cn.ui.system.api

import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.InitConfigBean
import com.ralsaren.cn.bean.InitThemeBean
import com.ralsaren.cn.bean.SensitiveWordBean
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.bean.TaskPopBean
import com.ralsaren.cn.bean.UserPubKeyBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable

interface SystemApi {
    /**
     * 获取用户信息
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/user/info")
    fun getUserInfo(
        @Field("userId") userId: String
    ): Observable<BaseResponse<UserResponse?>?>

    /**
     * 获取不读信息的数量
     * param userId
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/unreadFriendMsg")
    fun getUnReadRequest(
        @Field("userId") userId: String
    ): Observable<BaseResponse<Int?>?>

    /**
     * 获取公钥，并初始化
     */
    @Headers("url_name:user")
    @POST("user/uPublicKey/master")
    fun getAndInitPublicKey(@Body params: MutableMap<String, Any?>): Observable<BaseResponse<UserPubKeyBean?>?>

    /**
     * 插入用户手机设备信息
     */
    @Headers("url_name:user")
    @POST("user/userDevice/insertUserDevice")
    fun bindJpush(@Body params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    /**
     * 保存上传文件信息到服务器
     */
    @Headers("url_name:user")
    @POST("space/file/save")
    fun saveUploadFileToServer(@Body params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    /**
     * Unlike most methods here, the envelope and its data are typed non-null; the same
     * GiftBagInfoBean type comes back as a list from getSysnotice.
     */
    @Headers("url_name:order")
    @POST("order/order/showRechange")
    fun showFirstRecharge(@Body params: MutableMap<String, String?>): Observable<BaseResponse<GiftBagInfoBean>>

    /**删除当前用多余的企业号（当前用户不是这个企业号的创建者，或者创建者已经后删除，删掉）
     * userId    端头携带
     * appId    必传
     * appName    非必传
     * appIcon    非必传
     * */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/appstore/deleteApp")
    fun deleteUserApp(@FieldMap params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/appstore/userAppList")
    fun userAppList(
        @FieldMap params: MutableMap<String, String?>
    ): Observable<BaseResponse<MutableList<SystemBean>?>?>

    /*检查软件版本*/
    @Headers("url_name:user")
    @POST("user/versions/check")
    fun checkVersion(
        @Body params: MutableMap<String?, String?>
    ): Observable<BaseResponse<VersionCheckBean?>?>

    /**
     * 获取我的空间id
     * 空间范围：1：好友的空间
     */
    @Headers("url_name:space")
    @GET("space/space/relationSpaceIdsWithMe")
    fun getSpaceIdList(
        @Query("userId") userId: String,
        @Query("range") range: String
    ): Observable<BaseResponse<MutableList<String>?>?>

    /**
     * 获取好友列表
     * param userId
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("user/friend/list")
    fun getFriends(
        @Field("userId") userId: String
    ): Observable<BaseResponse<MutableList<FriendModel>?>?>

    /**
     * 获取屏蔽词列表
     * param key
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("order/config/sensitiveWordsKey")
    fun getSensitiveWord(@Field("key") key: String): Observable<BaseResponse<SensitiveWordBean?>?>

    /**
     * Only userId is sent; the View that agreeProtocolSuc receives never goes into the request and
     * has to be carried by the caller.
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("internetbar/netBar/insertProtocol")
    //同意协议
    fun agreeProtocol(@Field("userId") userId: String): Observable<BaseResponse<Any?>?>

    /**
     * 更新最近一次播放商品的code码
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/space/updatePlayCode")
    fun updatePlayCode(@FieldMap params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    /**
     * The Int? data matches ISystemView.judgeProtocolSuc, which takes a non-null Int plus a
     * caller-held View, so a null value must be resolved before that callback.
     */
    @Headers("url_name:user")
    @FormUrlEncoded
    @POST("internetbar/netBar/judgeProtocol")
    fun judgeProtocol(@Field("userId") userId: String): Observable<BaseResponse<Int?>?>

    /**
     * 删除指定类型消息   1全部   2 会面通知   3入场通知   4腾讯云预约   5订单消息   6随访消息   7审核回复
     * param notifyIds
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/notify/deleteList")
    fun deleteNotification(@Field("notifyIds") notifyIds: String): Observable<BaseResponse<Any?>?>

    /**
     * 是否有未读消息
     * param userId
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/notify/isThereAnyNotify")
    fun isThereAnyNotify(@Field("userId") userId: String): Observable<BaseResponse<Boolean>?>

    /**
     * 删除会面通知
     * param userId
     * param appId
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/notify/deleteMeetingNotify")
    fun deleteNotificationTypeAll(
        @Field("userId") userId: String,
        @Field("appId") appId: String
    ): Observable<BaseResponse<Any?>?>

    /**
     * 消息已读
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("msg/msg/msgRead")
    fun msgRead(@FieldMap params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    /**
     * 获取code（使用完整地址）
     */
    @POST("https://tpr.example/auth/account/getCode")
    @FormUrlEncoded
    fun getCode(@FieldMap params: MutableMap<String?, String?>): Observable<BaseResponse<String>>

    //退出聊天室
    @Headers("url_name:msg")
    @POST("msg/groupChat/leave")
    fun quitChatRoom(@Body params: Map<String, String>): Observable<Any>

    /**
     * 人脸认证查询
     */
    @Headers("url_name:space")
    @POST("space/prove/queryUserAuthStatus")
    @FormUrlEncoded
    fun queryUserAuthStatus(@Field("userId") userId: String): Observable<BaseResponse<String>>

    /**
     * The string map is posted as the body; the GameBean data matches the type of
     * ISystemView.insertIsPlayingGameSuc, which also takes a View that is not part of this
     * request.
     */
    @Headers("url_name:internetbar")
    @POST("internetbar/ugp/insertLogIsGamePlaying")
    fun insertLogGamePlaying(@Body params: Map<String,String>): Observable<BaseResponse<GameBean>>


    /**
     * Data is typed Any and no ISystemView callback consumes it, so callers look only at the
     * envelope.
     */
    @Headers("url_name:internetbar")
    @POST("internetbar/ugp/releaseResource")
    fun gameReleaseResource(@Body params: Map<String,String>): Observable<BaseResponse<Any>>

    /**
     * 该接口用品获取旧厅空间是否展示弹窗
     * appid 必传
     * endCustId 必传
     */
    @Headers("url_name:user")
    @POST("user/user/oldSpace/init/status")
    fun setOldLivingRoomStatus(@Body params: MutableMap<String, Any?>): Observable<BaseResponse<Any?>?>

    /**
     * Map values are typed non-null Any, and the data is Void?, so the response carries nothing
     * beyond the envelope fields.
     */
    @Headers("url_name:user")
    @POST("user/user/survival/trigger")
    fun userTokenTriggerDelay(@Body params: MutableMap<String, Any>): Observable<BaseResponse<Void?>?>

    /**获取系统配置*/
    @Headers("url_name:user")
    @GET("user/system/conf")
    fun initConfig(): Observable<BaseResponse<InitConfigBean?>?>

    /**
     * 初始化会议
     *param appId
     *param qtId
     */
    @Headers("url_name:space")
    @GET("space/v1/spaceTheme/trigger")
    fun initLivingRoomTheme(@QueryMap params: MutableMap<String, String>): Observable<BaseResponse<InitThemeBean?>?>

    /**
     * 关闭  不展示颜色更换 适用于非会议方
     * @Header      end: true
     * @param appId     end        true
     * @param conferId  string     true  会议Id
     * @param userId    string     true  用户qId
     * @param userId    qtId       true  用户腾讯Id
     **/
    @Headers("url_name:user")
    @POST("space/v1/spaceTheme/close")
    fun closeLivingRoomThemeDialog(@Body params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>

    /**
     * Both the list and each GiftBagInfoBean in it may be null, so consumers must filter before
     * use.
     */
    @Headers("url_name:user")
    @POST("user/sysnotice/person")
    fun getSysnotice(@Body params: MutableMap<String, String?>): Observable<BaseResponse<List<GiftBagInfoBean?>?>?>

    /**
     * Same body shape as getSysnotice; the data is typed Any? and no ISystemView callback takes
     * it.
     */
    @Headers("url_name:user")
    @POST("user/sysnotice/close")
    fun closeSysnotice(@Body params: MutableMap<String, String?>): Observable<BaseResponse<Any?>?>


    /**获取主题*/
    @Headers("url_name:user")
    @POST("user/themeBackDrop/search")
    fun getUserTheme(
        @Body params: MutableMap<String, String?>
    ): Observable<BaseResponse<SystembgBean?>?>


    /**
     * Shares its name with GiftBagTaskApi.giftInviteTaskList but posts to the popup-list path and
     * returns one TaskPopBean, the type ISystemView.getTaskSuc accepts; being on different
     * interfaces, the two never clash.
     */
    @Headers("url_name:user")
    @POST("user/activityTask/getPopupLists")
    fun giftInviteTaskList(@Body params: Map<String, String>): Observable<BaseResponse<TaskPopBean?>?>


    /**
     * Posts the body map to the device-log self-delete path; insertTask below is the matching call
     * on the insert path.
     */
    @Headers("url_name:user")
    @POST("user/userDevice/v2/deleteDeviceLogSelf")
    fun deleteTask(@Body params: MutableMap<String, Any?>): Observable<BaseResponse<Any?>?>


    /**
     * Values may be null by type, so how null entries appear in the body depends on the configured
     * converter.
     */
    @Headers("url_name:user")
    @POST("user/userDevice/insertDeviceLog")
    fun insertTask(@Body params: MutableMap<String, Any?>): Observable<BaseResponse<Any?>?>

    /**
     * One of three calls on the internetbar ugp path group, with insertLogGamePlaying and
     * gameReleaseResource; this one sends the user header value.
     */
    @Headers("url_name:user")
    @POST("internetbar/ugp/updateUgp")
    fun stopPlay(@Body params: Map<String, String>): Observable<BaseResponse<Any?>?>

    /**
     * 获取aliyun的服务器当前活动码
     */
    @GET("http://203.0.113.10:8080/app-upgrade/announcementTemplate/getActivatedCode")
    fun getAliYunActivatedCode(): Observable<BaseResponse<String>>

    /**
     * aliyun获取超级管理员信息
     */
    @GET("http://203.0.113.10:8080/app-upgrade/announcementTemplate/handshake")
    fun getAliYunHandShake(): Observable<BaseResponse<String>>

    /**
     * 获取甄云的服务器当前活动码
     */
    @GET("http://203.0.113.20:61216/app-upgrade/announcementTemplate/getActivatedCode")
    fun getZhenYunActivatedCode(): Observable<BaseResponse<String>>

    /**
     * 甄云获取超级管理员信息
     */
    @GET("http://203.0.113.20:61216/app-upgrade/announcementTemplate/handshake")
    fun getZhenYunHandShake(): Observable<BaseResponse<String>>

    /**
     * 当前用户有多少个仓库 - 创建和加入的
     */
    @Headers("url_name:user")
    @GET("space/warehouseMember/getWareHouseStatus")
    fun getWareHouseStatus(@Query("userId") userId: String): Observable<BaseResponse<Int>>
}
