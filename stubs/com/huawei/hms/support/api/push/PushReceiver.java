// Stand-in for Huawei's HMS push receiver base (HMS Core is a device service, not reachable here):
// turns the token broadcast sent by HMSAgent.Push.getToken into onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String EXTRA_TOKEN = "device_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_TOKEN.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        }
    }

    public abstract void onToken(Context context, String token, Bundle extras);
}
