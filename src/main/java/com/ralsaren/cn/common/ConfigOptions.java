/*
 * Defines four byte flags valued 0 to 3, and a helper that wraps a string as an OkHttp request
 * body with a UTF-8 JSON media type.
 */
package com.ralsaren.cn.common;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class ConfigOptions {

    private static final String MEDIA_TYPE = "application/json; charset=utf-8";

    public static final byte NONE = 0;
    public static final byte EVENT_BUS = 1;
    public static final byte NO_BACK_HOME = 2;
    public static final byte BACK_HOME = 3;

    public static RequestBody requestBody(String content){
        return RequestBody.create(MediaType.parse(MEDIA_TYPE), content);
    }
}
