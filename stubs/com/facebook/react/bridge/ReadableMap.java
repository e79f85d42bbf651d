// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    ReadableArray getArray(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
