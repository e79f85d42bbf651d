/*
 * Receives vivo push events. A new registration id is logged and handed to
 * PushClient.onRegisterDone, and a notification click only logs the message id and its skip
 * content.
 */
package com.ralnetix.base.supports.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class PushReceiver extends OpenClientPushMessageReceiver {


    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String content = msg.getSkipContent();
        Log.d("VIVO_PUSH", "通知点击 msgId " + msg.getMsgId() + " ;customContent=" + content);
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Log.d("PushMessageReceiver", "onReceiveRegId regId = " + regId);
        PushClient.onRegisterDone(context, regId);
    }


}
