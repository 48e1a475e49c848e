/*
 * Converts between Java objects and JSON text with one lazily built Gson that keeps null fields
 * and leaves field names unchanged. getGson creates it on first use, and the toJson and fromJson
 * helpers reuse it. fromJsonToList instead builds a fresh Gson for each element. The serializers
 * and fromJson2 catch errors and return null, while getJsonField and fromJsonToList let parse
 * errors escape.
 */
package com.ralsaren.cn.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * json转换类
 */

public final class JsonUtils {
    /**
     * A single parser is shared by every getJsonField call.
     */
    private static final JsonParser jsonParser = new JsonParser();
    private static Gson gson;

    /**
     * 获取缓存的Gson对象
     * <p>
     * 配置
     * 1. 保留空值
     * 2. 使用原始字段名称，不进行转换，由后台来自定义
     * <p>
     * 注意
     * 1. 严禁通过new Gson()或new Gson(...)重复创建的方式获取对象，应使用缓存的gson对象，该对象内部使用了缓存
     */
    public static Gson getGson() {
        // The builder runs only while the field is null. Once set, every call returns the same
        // instance.
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            gson = gsonBuilder.create();
        }

        return gson;
    }

    /**
     * 将指定JSON字符串转换成JsonObject对象，并返回name对应的元素内容
     *
     * @param json 需要解析的JSON内容
     * @param name 要匹配的名称字符串
     * @return 若元素不存在，则返回null，否则返回对应元素的内容
     */
    public static String getJsonField(String json, String name) {
        // Example for {"a":1,"b":{"c":2},"d":null}: "a" gives "1", and "b" gives {"c":2} as JSON
        // text. "d", a missing name and a root that is not an object all give null. Malformed text
        // throws from parse, since nothing here catches it.
        JsonElement rawEl = jsonParser.parse(json);
        JsonElement element = null;
        if (rawEl.isJsonObject()) {
            element = rawEl.getAsJsonObject().get(name);
        }

        if (element == null) {
            return null;
        } else if (element instanceof JsonPrimitive) {
            return element.getAsString();
        } else if (element instanceof JsonNull) {
            return null;
        } else {
            return element.toString();
        }
    }

    /**
     * 将对象转换成JSON字符串
     *
     * @param obj 要转换的对象
     * @return JSON字符串
     */
    public static String toJson2(Object obj) {
        try {
            Gson gson = getGson();
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将指定的列表对象转换成JSON字符串
     *
     * @param objList 要转换的对象列表
     * @return JSON字符串
     */
    public static <T> String toJson4(List<T> objList) {
        try {
            Gson gson = getGson();
            // T is erased at runtime, so the token names a list of an unresolved type variable,
            // and Gson writes each element by its runtime class.
            Type type = new TypeToken<List<T>>() {
            }.getType();
            return gson.toJson(objList, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将指定的Map对象转换成JSON字符串
     *
     * @param objMap 要转换的对象Map
     * @return JSON字符串
     */
    public static <T> String toJson3(Map<String, T> objMap) {
        try {
            Gson gson = getGson();
            Type type = new TypeToken<Map<String, T>>() {
            }.getType();
            return gson.toJson(objMap, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static <T> T fromJson2(String json, Class<T> clz) {
        T ret = null;
        try {
            Gson gson = getGson();
            // Only JsonSyntaxException is caught, so bad syntax returns null while other failures
            // propagate.
            ret = (T) gson.fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 将指定字符串转换成Map对象
     *
     * @param json json字符串
     * @return json字符串对应的map对象
     */
    public static <T> Map<String, T> fromJsonToMap(String json) {
        Map<String, T> ret = null;
        try {
            Gson gson = getGson();
            // Because T is erased, values come back in Gson's generic forms, such as Double for
            // numbers and maps for objects, whatever T the caller expects.
            ret = gson.fromJson(json, new TypeToken<Map<String, T>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> cls) {
        ArrayList<T> mList = new ArrayList<T>();
        // The root must be an array, or getAsJsonArray throws IllegalStateException. Each element
        // is decoded separately against cls, which avoids erasure, using a new default Gson rather
        // than getGson.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            mList.add(new Gson().fromJson(elem, cls));
        }
        return mList;
    }

}
