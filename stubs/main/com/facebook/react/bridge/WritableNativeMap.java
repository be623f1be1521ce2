// Stand-in for React Native's bridge (the host program, not rebuilt here): a map passed between
// JavaScript and Java. Numbers are kept as Double, as JavaScript has no other number.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WritableNativeMap implements ReadableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** What the bridge does with an object that JavaScript sends. */
    public static WritableNativeMap fromMap(Map<?, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.values.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
        }
        return result;
    }

    static Object fromJava(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Map) {
            return fromMap((Map<?, ?>) value);
        } else if (value instanceof List) {
            return WritableNativeArray.fromList((List<?>) value);
        }
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, (double) value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            map.put(entry.getKey(), toJava(entry.getValue()));
        }
        return map;
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
