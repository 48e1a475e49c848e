package com.ralsaren.cn;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

import java.util.HashMap;
import java.util.Map;

/**
 * For tests: MMKV keeps its values in a native library built for Android only, which the JVM
 * cannot load. This shadow (registered for every test in robolectric.properties) keeps each MMKV
 * file's values in memory for the members the app calls (AppSettings/SecretStore through
 * MmkvProperty); every test starts empty.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, Map<String, Object>> FILES = new HashMap<>();

    private Map<String, Object> values;

    @Implementation
    protected static MMKV mmkvWithID(String mmapID, int mode) {
        MMKV mmkv = Shadow.newInstance(MMKV.class, new Class<?>[] {long.class}, new Object[] {0L});
        ShadowMMKV shadow = Shadow.extract(mmkv);
        synchronized (FILES) {
            shadow.values = FILES.computeIfAbsent(mmapID, id -> new HashMap<>());
        }
        return mmkv;
    }

    @Implementation
    protected static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, MMKV.SINGLE_PROCESS_MODE);
    }

    @Resetter
    public static void reset() {
        // AppSettings and SecretStore keep their MMKV for the whole run: empty the files in place
        synchronized (FILES) {
            for (Map<String, Object> file : FILES.values()) {
                synchronized (file) {
                    file.clear();
                }
            }
        }
    }

    private boolean put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
        return true;
    }

    private <T> T get(String key, T defaultValue) {
        synchronized (values) {
            @SuppressWarnings("unchecked")
            T value = (T) values.get(key);
            return value == null ? defaultValue : value;
        }
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, double value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return value == null ? remove(key) : put(key, value);
    }

    @Implementation
    protected boolean decodeBool(String key) {
        return get(key, false);
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected int decodeInt(String key) {
        return get(key, 0);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected long decodeLong(String key) {
        return get(key, 0L);
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected float decodeFloat(String key) {
        return get(key, 0f);
    }

    @Implementation
    protected float decodeFloat(String key, float defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected double decodeDouble(String key) {
        return get(key, 0d);
    }

    @Implementation
    protected double decodeDouble(String key, double defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected String decodeString(String key) {
        return get(key, null);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    @Implementation
    protected boolean containsKey(String key) {
        synchronized (values) {
            return values.containsKey(key);
        }
    }

    @Implementation
    protected void removeValueForKey(String key) {
        remove(key);
    }

    private boolean remove(String key) {
        synchronized (values) {
            values.remove(key);
        }
        return true;
    }
}
