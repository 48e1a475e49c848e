/*
 * Builds one shared Retrofit instance, created lazily, whose OkHttp client sends every request
 * through BaseUrlInterceptor. The interceptor reads the url_name header and asks HttpConfig for
 * that service's base URL. It then rebuilds the request URL on that base and strips the header
 * before sending. HttpConfig is read on every request, so base-URL changes take effect without
 * rebuilding the client.
 */
package com.ralsaren.cn.http.retrofit;

import android.text.TextUtils;

import com.ralsaren.cn.http.HttpConfig;
import com.ralsaren.greendao.biz.CommonConfigBiz;
import com.ralsaren.greendao.model.CommonConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例：接口用 @Headers("url_name:xxx") 选服务（user、space、msg、order、internetbar），
 * 拦截器按 HttpConfig.baseUrlOf(url_name) 换成对应服务的地址并去掉该请求头；
 * 写死完整地址的请求也换到 HttpConfig 的地址，只保留路径和参数。已登录时带上 Authorization 头。
 */
public class RetrofitManager {

    /** 选择服务的请求头 */
    public static final String URL_NAME = "url_name";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RetrofitManager instance;

    private final Retrofit retrofit;

    private RetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor())
                .build();
        // The gateway URL only gives Retrofit something to resolve relative paths against. The
        // interceptor replaces the scheme, host, port and path prefix on every call.
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.getGatewayUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 按 url_name 换地址，加登录 token
     */
    static class BaseUrlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A missing header gives null, which baseUrlOf turns into the gateway URL. HttpUrl.get
            // throws IllegalArgumentException if the configured string is not a valid http or
            // https URL.
            HttpUrl base = HttpUrl.get(HttpConfig.baseUrlOf(request.header(URL_NAME)));
            HttpUrl url = request.url();
            // 服务地址可带路径前缀（以 / 结尾），请求路径接在后面
            HttpUrl newUrl = base.newBuilder()
                    .encodedPath(base.encodedPath() + url.encodedPath().substring(1))
                    .encodedQuery(url.encodedQuery())
                    .build();
            Request.Builder builder = request.newBuilder().url(newUrl).removeHeader(URL_NAME);
            String token = CommonConfigBiz.getInstance().getStringCommonConfig(CommonConfig.USER_TOKEN);
            // An Authorization header already set on the request is kept. A token is added only
            // when a non-empty one is stored.
            if (!TextUtils.isEmpty(token) && request.header("Authorization") == null) {
                builder.header("Authorization", "Bearer " + token);
            }
            return chain.proceed(builder.build());
        }
    }
}
