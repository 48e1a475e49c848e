// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.DefaultCall;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * An HTTP request being built: url, headers, parameters, converter; adapt() / execute() run it
 * with OkHttp.
 */
public abstract class Request<T, R extends Request> implements Serializable {

    private static final long serialVersionUID = -7174118653689916252L;

    protected String url;
    protected String baseUrl;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected transient OkHttpClient client;
    protected transient Converter<?> converter;
    protected transient ProgressRequestBody.UploadInterceptor uploadInterceptor;

    /**
     * Headers and parameters start empty here, whereas OkGo's Request constructor also adds the
     * common headers and parameters set on OkGo, along with its Accept-Language and User-Agent
     * headers.
     */
    public Request(String url) {
        this.url = url;
        this.baseUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R client(OkHttpClient client) {
        HttpUtils.checkNotNull(client, "OkHttpClient == null");
        this.client = client;
        return (R) this;
    }

    /** The converter that makes the result from the response. */
    @SuppressWarnings("unchecked")
    public R converter(Converter<?> converter) {
        HttpUtils.checkNotNull(converter, "converter == null");
        this.converter = converter;
        return (R) this;
    }

    /** Throws NullPointerException when no converter was set. */
    public Converter<?> getConverter() {
        HttpUtils.checkNotNull(converter, "converter == null, do you forget to call Request#converter(Converter<T>) ?");
        return converter;
    }

    /** Told of the bytes written while the body uploads. */
    @SuppressWarnings("unchecked")
    public R uploadInterceptor(ProgressRequestBody.UploadInterceptor interceptor) {
        this.uploadInterceptor = interceptor;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Object getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public abstract String getMethod();

    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody requestBody);

    protected okhttp3.Request.Builder generateRequestBuilder(String fullUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(fullUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (tag != null) builder.tag(tag);
        return builder;
    }

    /** The OkHttp call for this request. */
    public okhttp3.Call getRawCall() {
        RequestBody body = generateRequestBody();
        if (body != null && uploadInterceptor != null) {
            body = new ProgressRequestBody(body, uploadInterceptor);
        }
        okhttp3.Request request = generateRequest(body);
        OkHttpClient httpClient = client != null ? client : OkGo.getInstance().getOkHttpClient();
        return httpClient.newCall(request);
    }

    /** A call that runs this request and converts the answer. */
    public Call<T> adapt() {
        return new DefaultCall<>(this);
    }

    /** Runs the request on this thread and returns the raw response. */
    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }
}
