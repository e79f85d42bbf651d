// Stand-in for the vivo push SDK (vivo's push service is a device/cloud service, not reachable
// here): turnOnPush answers the listener with state 0 on the main thread and sends a generated
// reg id by broadcast to the app's OpenClientPushMessageReceiver subclass declared in the
// manifest. Supported only on vivo devices, judged from Build's brand and manufacturer.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    /** One client per application. */
    public static synchronized PushClient getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushClient(app);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (!initialized) {
            throw new IllegalStateException("PushClient.initialize() must be called first");
        }
        // This stub always answers 0; vivo's client answers a non-zero state when turning push on
        // fails.
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(0));
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID,
                UUID.randomUUID().toString().replace("-", ""));
        // To the app's receiver that the manifest declares for the action.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
