// Stand-in for the ACCS log helper of the Umeng push AAR (whose native libraries don't load on
// the JVM): writes to Android's log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void e(String tag, String msg, Throwable tr, Object... kv) {
        Log.e(tag, kv.length == 0 ? msg : msg + " " + Arrays.toString(kv), tr);
    }
}
