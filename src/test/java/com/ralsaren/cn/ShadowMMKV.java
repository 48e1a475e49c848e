/*
 * Robolectric shadow that replaces MMKV's native storage with in-memory maps. mmkvWithID builds a
 * bare MMKV whose shadow points at the shared map for that id, and the encode and decode methods
 * write and read that map through put and get. Instances with the same id share one map, so a
 * value written through one is visible through the other. The values field is only set by
 * mmkvWithID, so MMKV objects must be obtained that way. reset empties every map between tests but
 * keeps the maps themselves.
 */
package com.ralsaren.cn;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * For tests: MMKV keeps its values in a native library built for Android devices only, which the
 * JVM cannot load. This shadow keeps each MMKV file (by id) in memory instead, cleared between tests.
 * Registered in robolectric.properties.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    /**
     * Maps each mmap id to that file's key-value map. Concurrent maps let computeIfAbsent and puts
     * run from several threads without corrupting the map.
     */
    private static final Map<String, Map<String, Object>> FILES = new ConcurrentHashMap<>();

    /**
     * Points into FILES, so writes land in the shared per-id map.
     */
    private Map<String, Object> values;

    @Implementation
    protected static String initialize(Context context) {
        // Only builds a path string under the files directory. No native library is loaded and
        // nothing is created on disk.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID, int mode) {
        // Calls MMKV's long-handle constructor reflectively with handle 0, since no native handle
        // exists. Every MMKV method the app reaches must therefore be shadowed here.
        MMKV mmkv = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 0L));
        ShadowMMKV shadow = Shadow.extract(mmkv);
        // The first call for an id creates its map, and later calls with the same id get the same
        // map back.
        shadow.values = FILES.computeIfAbsent(mmapID, id -> new ConcurrentHashMap<>());
        return mmkv;
    }

    /**
     * Clearing instead of replacing the maps keeps them valid for MMKV instances already held by
     * singletons, whose shadows still reference them.
     */
    @Resetter
    public static void reset() {
        // MMKV instances live on in the app's singletons: empty their files, keep the maps
        for (Map<String, Object> file : FILES.values()) file.clear();
    }

    private boolean put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so encoding a null String, byte[] or Set removes
        // the key instead; later decodes then return the default. The result is always true.
        if (value == null) values.remove(key);
        else values.put(key, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        // The stored object is returned as-is with no conversion. For example, encode("n", 5)
        // stores an Integer, and decodeLong("n") then fails when the caller unboxes it as a Long.
        return value == null ? defaultValue : (T) value;
    }

    @Implementation protected boolean encode(String key, boolean value) { return put(key, value); }
    @Implementation protected boolean encode(String key, int value) { return put(key, value); }
    @Implementation protected boolean encode(String key, long value) { return put(key, value); }
    @Implementation protected boolean encode(String key, float value) { return put(key, value); }
    @Implementation protected boolean encode(String key, double value) { return put(key, value); }
    @Implementation protected boolean encode(String key, String value) { return put(key, value); }
    @Implementation protected boolean encode(String key, byte[] value) { return put(key, value); }
    @Implementation protected boolean encode(String key, java.util.Set<String> value) { return put(key, value); }

    /**
     * With the one-argument decodes, a missing key yields false, 0, 0L, 0f, 0d or null.
     */
    @Implementation protected boolean decodeBool(String key) { return get(key, false); }
    @Implementation protected boolean decodeBool(String key, boolean defaultValue) { return get(key, defaultValue); }
    @Implementation protected int decodeInt(String key) { return get(key, 0); }
    @Implementation protected int decodeInt(String key, int defaultValue) { return get(key, defaultValue); }
    @Implementation protected long decodeLong(String key) { return get(key, 0L); }
    @Implementation protected long decodeLong(String key, long defaultValue) { return get(key, defaultValue); }
    @Implementation protected float decodeFloat(String key) { return get(key, 0f); }
    @Implementation protected float decodeFloat(String key, float defaultValue) { return get(key, defaultValue); }
    @Implementation protected double decodeDouble(String key) { return get(key, 0d); }
    @Implementation protected double decodeDouble(String key, double defaultValue) { return get(key, defaultValue); }
    @Implementation protected String decodeString(String key) { return get(key, null); }
    @Implementation protected String decodeString(String key, String defaultValue) { return get(key, defaultValue); }

    /**
     * True only for keys whose last encoded value was not null, because put removes the key on
     * null.
     */
    @Implementation protected boolean containsKey(String key) { return values.containsKey(key); }
    @Implementation protected void removeValueForKey(String key) { values.remove(key); }
}
