// Stand-in for the Umeng push SDK (its AAR's native libraries don't load on the JVM): one agent
// per application; register answers with a generated device token on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Registers this device with the push service; the token arrives later on the main thread.
     */
    public void register(final IUmengRegisterCallback callback) {
        final String deviceToken = UUID.randomUUID().toString().replace("-", "");
        Log.i("PushAgent", "register " + context.getPackageName());
        // This stub never calls onFailure, unlike Umeng, which does when registration fails.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    /**
     * Kept for the notifications of the messages that arrive; none arrive in this stand-in.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * The real SDK counts app starts for its statistics; nothing here depends on that.
     */
    public void onAppStart() {
        Log.i("PushAgent", "onAppStart " + context.getPackageName());
    }
}
