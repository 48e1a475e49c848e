/*
 * Backs the personal profile with these calls: user info, wallet, head photo and nickname changes,
 * image upload, a friend's page, the phone and payment-password binding check, and first-recharge
 * gift bag info. Parameters travel in three ways. The @Field and @FieldMap methods send form
 * fields, the @Body methods send a converted body, and the wallet GET sends a query string.
 */
package com.ralsaren.cn.ui.user.api

import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.http.data.response.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import rx.Observable

interface PersonalServiceAPI {
    /**
     * 获取登录用户用户信息
     */
    @Headers("url_name:user")
    @POST("user/user/info")
    @FormUrlEncoded
    fun getUserInfo(@Field("userId") userId: String): Observable<BaseResponse<UserResponse>>

    /**
     * updateHeaderPic sends its map as form fields, while updateName below sends its map as a
     * converted body. The same kind of map therefore reaches the server in two different
     * encodings.
     */
    @Headers("url_name:user")
    @POST("user/user/updateHeadPhoto")
    @FormUrlEncoded
    fun updateHeaderPic(@FieldMap params: Map<String, String>):
            Observable<BaseResponse<Any>>

    @Headers("url_name:user")
    @POST("user/user/updateNickname")
    fun updateName(@Body params: Map<String, String>):
            Observable<BaseResponse<Any>>

    /**
     * 钱包查询
     */
    @GET("user/wallet/userId")
    @Headers("url_name:user")
    fun getUserWalletInfo(@Query("userId") userId: String): Observable<BaseResponse<WalletInfoBean>>

    /**
     * 获取好友信息
     */
    @POST("user/user/homePage")
    @Headers("url_name:user")
    fun getFriendInfo(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<FriendSpaceBean>>

    /**
     * This declaration matches checkPhoneAndPwd in ExchangeYTBAPI and WithDrawAPI, so all three
     * must stay in step.
     */
    @Headers("url_name:user")
    @POST("user/user/isBindingPhonePayPassword")
    @FormUrlEncoded
    fun checkPhoneAndPwd(@Field("userId") userId: String): Observable<BaseResponse<CheckPhoneAndPwdBean>>

    @Multipart
    @Headers("url_name:user")
    @POST("space/file/uploadimg")
    fun uploadImg(
        @PartMap parts: MutableMap<String, RequestBody>,
        @Part file: MultipartBody.Part
    ): Observable<BaseResponse<String>>

    @Headers("url_name:order")
    @POST("order/order/showRechange")
    fun showFirstRecharge(
        @Body params: Map<String, String>
    ): Observable<BaseResponse<GiftBagInfoBean>>

}
