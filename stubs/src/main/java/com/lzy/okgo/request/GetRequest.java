// Stand-in for OkGo 3.x (com.lzy.okgo): only the members the app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * A GET request; the parameters go into the query string.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    private static final long serialVersionUID = 3371651547271596938L;

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody requestBody) {
        String fullUrl = url;
        HttpUrl parsed = HttpUrl.parse(url);
        // In this stub, a URL that HttpUrl cannot parse is sent with no parameters, whereas OkGo
        // appends them to the URL string in any case.
        if (parsed != null && !params.isEmpty()) {
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            fullUrl = builder.build().toString();
        }
        return generateRequestBuilder(fullUrl).get().build();
    }
}
