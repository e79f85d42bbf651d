/*
 * Returns the string produced by the native keyGet, loading native-lib when the class is first
 * initialised.
 */
package com.ralnetix.base.supports.system;

public class RuntimeKey {

    static {
        System.loadLibrary("native-lib");
    }

    private native String keyGet();

    public String get() {
        String key = keyGet();
        return key;
    }

}
