package com.ralsaren.cn.socket

import com.ralsaren.cn.bean.MembersPbKeyBean
import com.ralsaren.cn.http.data.response.BaseResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

/**
 * @Description:  密钥接口
 */
interface EncryptApi {
    /**
     * 获取成员公钥列表
     */
    @Headers("url_name:space")
    @POST("space/spaceEncryption/members")
    fun getMembersPbkey(@Body paramMap: Map<String, String>): Observable<BaseResponse<List<MembersPbKeyBean>?>>

}
