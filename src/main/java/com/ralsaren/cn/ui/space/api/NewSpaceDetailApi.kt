/*
 * Declares the calls behind the space detail screen: paging chat history, sending text and voice,
 * looking up members and users, exiting, and setting playback and translation options. Three Baidu
 * calls (token, speech recognition, translation) use absolute URLs, which Retrofit takes in place
 * of the base URL. They carry no url_name header and decode their own result types with no
 * BaseResponse wrapper. The server calls mix body, form-field and query styles, and several take
 * MutableMap<String, Any> so that values need not be strings.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.BDDiscernResult
import com.ralsaren.cn.bean.BDTokenModel
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.SpaceMemberPermissionBean
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.greendao.model.ChatRecordModel
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import rx.Observable

/**
 * 新的共享空间详情接口
 */
interface NewSpaceDetailApi {

    /**
     * 获取百度TOKEN
     */
    @FormUrlEncoded
    @POST("https://aip.baidubce.com/oauth/2.0/token")
    fun getBDToken(@FieldMap params: Map<String, String>): Observable<BDTokenModel>

    /**
     * 拉取共享聊天记录
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/v4/list")
    fun getChatRecordData(@Body params: MutableMap<String, Any>): Observable<BaseResponse<ChatRecordInfo>>

    /**
     * Posts the same kind of Any-valued body as getChatRecordData, but decodes only a single Long
     * inside BaseResponse.
     */
    @Headers("url_name:msg")
    @POST("msg/groupChat/v3/firstAt")
    fun getFirstAtTime(@Body params: MutableMap<String, Any>): Observable<BaseResponse<Long>>

    /**
     * 获取共享空间组成员
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("user/friend/v1/spaceMember/list")
    fun getSpaceMember(@FieldMap params: Map<String, String>): Observable<BaseResponse<SpaceMemberPermissionBean>>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/info")
    fun getUserInfo(@Field("userId") userId: String): Observable<BaseResponse<UserResponse>>

    /**
     * 是否播放中
     */
    @Headers("url_name:msg")
    @FormUrlEncoded
    @POST("space/space/isPlaying")
    fun isPlaying(@Field("spaceId") spaceId: String): Observable<BaseResponse<Int>>

    /**
     * 退出会议
     */
    @Headers("url_name:space")
    @POST("space/space/exit")
    fun quitSpace(@QueryMap params: Map<String, String>): Observable<BaseResponse<Void>>

    /**
     * 百度识别
     */
    @POST("http://vop.baidu.com/server_api")
    fun discern(@Body params: MutableMap<String, Any>): Observable<BDDiscernResult>

    /**
     * The response decodes straight into ChatRecordModel from the greendao model package, so the
     * caller gets the record type used by the local store.
     */
    @POST("msg/groupChat/v4/send")
    @Headers("url_name:msg")
    fun sendMsg(@Body map: MutableMap<String, Any>): Observable<BaseResponse<ChatRecordModel>>

    /**
     * 上传语音
     */
    @Multipart
    @POST("msg/audio/audioupload")
    @Headers("url_name:msg")
    fun sendVoice(@Part part: MultipartBody.Part): Observable<BaseResponse<String>>

    /**
     * A JSON-style body setting call that reports its outcome as a Boolean inside BaseResponse.
     */
    @POST("msg/groupChat/voiceplay/setting")
    @Headers("url_name:msg")
    fun setPlayVoice(@Body params: MutableMap<String, Any>): Observable<BaseResponse<Boolean>>

    /**
     * Form-encoded even though the values are Any. Retrofit turns each value into a string for the
     * form field, by default with toString.
     */
    @FormUrlEncoded
    @POST("msg/groupChat/setVoiceRead")
    @Headers("url_name:msg")
    fun setVoiceRead(@FieldMap params: MutableMap<String, Any>): Observable<BaseResponse<Any>>

    /**
     * Has the same body-in, Boolean-out shape as setPlayVoice, but posts to the translation
     * setting path.
     */
    @POST("msg/groupChat/translation/setting")
    @Headers("url_name:msg")
    fun settingTranslate(@Body params: MutableMap<String, Any>): Observable<BaseResponse<Boolean>>

    /**
     * 翻译
     */
    @FormUrlEncoded
    @POST("http://api.fanyi.baidu.com/api/trans/vip/translate")
    fun translate(@FieldMap params: Map<String, String>): Observable<TranslateResultInfo>

    /**
     * 更新空间的最后拉取时间
     */
    @FormUrlEncoded
    @Headers("url_name:msg")
    @POST("msg/groupChat/updateGroupLastTime")
    fun updateGroupLastTime(@FieldMap params: Map<String, String>): Observable<BaseResponse<Any>>
}
