/*
 * Reads and writes a managed member's administrator permissions. Both calls send the map as form
 * fields with the url_name:space header. The get call decodes a list of
 * AdministratorPermissionBean, while the set call ignores the payload type by declaring Any.
 */
package com.ralsaren.cn.ui.space.api

import com.ralsaren.cn.bean.AdministratorPermissionBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * 管理者权限接口
 */
interface AdministratorPermissionAPI {

    /**
     * 获取被管理者的管理权限名单
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/getPermissionsAndSign")
    fun getAdministratorPermission(@FieldMap params: Map<String, String>):
                Observable<BaseResponse<MutableList<AdministratorPermissionBean>>>

    /**
     * Uses the same form-field style as the read call, so the map holds only String keys and
     * values. Success or failure has to be read from BaseResponse, since the data is untyped.
     */
    @Headers("url_name:space")
    @FormUrlEncoded
    @POST("space/permissions/setPermissions")
    fun setPermission(@FieldMap params: Map<String, String>):
                Observable<BaseResponse<Any>>
}
