// Stand-in for the Xiaomi push SDK (MiPush is a device/cloud service, not reachable here):
// registerPush answers with a register result (a generated reg id) by broadcast to the app's
// PushMessageReceiver subclass declared in the manifest.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appID, String appToken) {
        Logger.log("registerPush appId=" + appID);
        String regId = UUID.randomUUID().toString().replace("-", "");
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS,
                Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, result);
        sendToAppReceivers(context.getApplicationContext(), intent);
    }

    /**
     * Clears the notifications the SDK posted; this stand-in posts none.
     */
    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }

    /** Sends the intent explicitly to each receiver of the app whose intent-filter takes its action. */
    private static void sendToAppReceivers(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        boolean sent = false;
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            Intent one = new Intent(intent);
            one.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            context.sendBroadcast(one);
            sent = true;
        }
        if (!sent) {
            Logger.log("no receiver in the manifest for " + intent.getAction());
        }
    }
}
