// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
