// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An array on plain Java collections; numbers are kept as JS sends them (doubles).
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    /**
     * Each value passes through fromJs here, so an int 2 is stored as 2.0 and a List becomes a
     * nested JavaOnlyArray, while React Native's JavaOnlyArray.of keeps the values as given.
     */
    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object value : values) {
            array.values.add(fromJs(value));
        }
        return array;
    }

    static Object fromJs(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof List) return of(((List<?>) value).toArray());
        if (value instanceof Map) return JavaOnlyMap.from((Map<?, ?>) value);
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof JavaOnlyMap) return ((JavaOnlyMap) value).toHashMap();
        if (value instanceof JavaOnlyArray) return ((JavaOnlyArray) value).toArrayList();
        return value;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(toJava(value));
        }
        return list;
    }

    @Override
    public void pushMap(WritableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
