// Stand-in for the OPPO push SDK (OPPO's push service is a device/cloud service, not reachable
// here): register and getRegister answer the callback on the main thread with a generated
// register id (code 0); a test may make the next registrations fail. Supported only on OPPO
// devices, judged from Build's brand and manufacturer.
package com.coloros.mcssdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    /** The code a failed registration answers with (service unavailable). */
    public static final int CODE_FAILED = -1;

    private static final PushManager INSTANCE = new PushManager();
    private static int failingRegistrations;

    private Context context;
    private String appKey;
    private PushCallback callback;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Test hook: the next {@code count} registrations answer CODE_FAILED (0 turns it off). */
    public static synchronized void setFailingRegistrations(int count) {
        failingRegistrations = count;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.callback = callback;
        getRegister();
    }

    /** Registers again with what register was given. */
    public void getRegister() {
        final PushCallback target = callback;
        if (target == null) {
            throw new IllegalStateException("please call register first");
        }
        final boolean fail;
        synchronized (PushManager.class) {
            fail = failingRegistrations > 0;
            if (fail) {
                failingRegistrations--;
            }
        }
        System.out.println("OPPO push register " + context.getPackageName() + " appKey=" + appKey
                + (fail ? " failed" : ""));
        final String registerId = fail ? null : UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(
                () -> target.onRegister(fail ? CODE_FAILED : 0, registerId));
    }

    /** Clears the notifications the SDK posted; this stand-in posts none. */
    public void clearNotificationType() {
    }
}
