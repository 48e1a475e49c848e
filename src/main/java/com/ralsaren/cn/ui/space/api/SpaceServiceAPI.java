/*
 * Declares the Retrofit endpoints for listing spaces, searching spaces and loading a space's
 * members. Each returns an RxJava Observable that performs the POST when subscribed and emits a
 * BaseResponse wrapping a list. Every method sends a url_name header naming its service group:
 * space for the space calls, user for the member list.
 */
package com.ralsaren.cn.ui.space.api;

import com.ralsaren.cn.bean.MemberBean;
import com.ralsaren.cn.bean.SpaceSearchBean;
import com.ralsaren.cn.http.data.response.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * description:空间API
 */
public interface SpaceServiceAPI {
    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/myPublicSpaceList")
    Observable<BaseResponse<List<SpaceSearchBean>>> getPublicSpaceList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/mySpace/list")
    Observable<BaseResponse<List<SpaceSearchBean>>> getShareSpaceList(@FieldMap Map<String, String> map);

    @Headers("url_name:space")
    @POST("space/space/searchByCondition")
    Observable<BaseResponse<List<SpaceSearchBean>>> searchSpace(@Body Map<String, String> map);

    @FormUrlEncoded
    @Headers("url_name:space")
    @POST("space/space/mySpace/search")
    Observable<BaseResponse<List<SpaceSearchBean>>> searchSpaceResult(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @Headers("url_name:user")
    @POST("user/friend/spaceMember/list")
    Observable<BaseResponse<List<MemberBean>>> getSpaceMemberList(@Field("spaceId") String spaceId);
}
