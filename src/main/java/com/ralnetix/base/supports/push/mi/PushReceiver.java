package com.ralnetix.base.supports.push.mi;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * Receives Xiaomi push events; only the register result is handled.
 */
public class PushReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        List<String> arguments = message.getCommandArguments();
        // The first command argument is the reg id. A missing or empty list gives null.
        String regId = (arguments != null && !arguments.isEmpty()) ? arguments.get(0) : null;
        // Logged for every command, whether it succeeded or not.
        Log.d("PushMessageReceiver", "onReceiveRegisterResult code = " + message.getResultCode() + " regId = " + regId);
        // A failed register is only logged; PushClient skips the report when the id is empty.
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())
                && message.getResultCode() == ErrorCode.SUCCESS) {
            PushClient.onRegisterDone(regId, context);
        }
    }
}
