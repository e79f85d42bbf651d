// Stand-in for the Xiaomi push SDK (MiPush is a device/cloud service, not reachable here):
// registerPush answers with a register result (a generated reg id) by broadcast to the app's
// PushMessageReceiver subclass declared in the manifest.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appID, String appToken) {
        Logger.log("registerPush appId=" + appID);
        String regId = UUID.randomUUID().toString().replace("-", "");
        // appToken is ignored and the result is always SUCCESS; MiPush can fail registration.
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER, ErrorCode.SUCCESS,
                Collections.singletonList(regId));
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, result);
        // To the app's receiver that the manifest declares for the action.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Clears the notifications the SDK posted; this stand-in posts none.
     */
    public static void clearNotification(Context context) {
        Logger.log("clearNotification");
    }
}
