// Stand-in for React Native's bridge (the host program, not rebuilt here): an array passed
// between JavaScript and Java. Numbers are kept as Double, as JavaScript has no other number.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WritableNativeArray implements ReadableArray {
    private final List<Object> values = new ArrayList<>();

    /** What the bridge does with an array that JavaScript sends. */
    public static WritableNativeArray fromList(List<?> list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            array.values.add(WritableNativeMap.fromJava(value));
        }
        return array;
    }

    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(WritableNativeMap.toJava(value));
        }
        return list;
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
