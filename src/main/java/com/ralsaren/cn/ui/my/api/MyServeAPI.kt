/*
 * Retrofit calls for listing, opening and deleting the user's services. Listing and opening go to
 * the user service and deleting goes to the space service, and all three send named form fields.
 */
package com.ralsaren.cn.ui.my.api

import com.ralsaren.cn.bean.ServiceInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * getMyService pages its results with pageNo and pageSize, and its Int arguments are sent as
 * decimal text. deleteMyService names the entry by userGoodsId, not by the userId and goodsId that
 * openMyService takes.
 */
interface MyServeAPI {

    /**
     * 获取我的服务
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/selectMyService")
    fun getMyService( @Field("userId") userId: String,
                      @Field("pageNo") pageNo: Int,
                      @Field("isPage") isPage: Int,
                      @Field("pageSize") pageSize: Int): Observable<BaseResponse<List<ServiceInfoBean>>>

    /**
     *  开通我的服务
     */
    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/user/v2/openMyService")
    fun openMyService(@Field("userId") userId:String,
                      @Field("goodsId") goodsId:String,
                      @Field("fileId") fileId:String) : Observable<BaseResponse<ServiceRespBean>>


    /**
     * 删除我的服务
     */
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/userGoods/deleteMyserve")
    fun deleteMyService( @Field("userGoodsId") userGoodsId: String): Observable<BaseResponse<Any>>

}
