// Stand-in for Huawei's HMS agent (HMS Core is a device service, not reachable here): connect
// answers on the main thread; getToken sends a generated token by broadcast to the app's
// com.huawei.hms.support.api.push.PushReceiver subclass declared in the manifest.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.UUID;

public final class HMSAgent {
    private static final String TAG = "HMSAgent";
    private static final int SUCCESS = 0;
    private static final int NO_INIT = -1000;

    private static Context appContext;

    private HMSAgent() {
    }

    public static void init(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "the param of method HMSAgent.init can not be null");
            return;
        }
        appContext = activity.getApplicationContext();
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        final int rst = appContext == null ? NO_INIT : SUCCESS;
        new Handler(Looper.getMainLooper()).post(() -> handler.onConnect(rst));
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(final GetTokenHandler handler) {
            final Context context = appContext;
            if (context == null) {
                new Handler(Looper.getMainLooper()).post(() -> handler.onResult(NO_INIT));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(SUCCESS));
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            // To the app's receiver that the manifest declares for the action.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
