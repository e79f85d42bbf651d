// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// register gives this app a push id (generated once, then kept in the app's preferences, as
// getPushId reads it) and sends it by broadcast to the app's MzPushMessageReceiver subclass
// declared in the manifest.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    private static final String TAG = "MzPushManager";
    private static final String PREFS = "mz_push_sdk";
    private static final String KEY_PUSH_ID = "push_id";

    public static void register(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        String pushId = getPushId(app);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs(app).edit().putString(KEY_PUSH_ID, pushId).apply();
        }
        Log.d(TAG, "register appId=" + appId + " pushId=" + pushId);
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        // To the app's receiver that the manifest declares for the action.
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    /** The push id of the last register, or null before any. */
    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
