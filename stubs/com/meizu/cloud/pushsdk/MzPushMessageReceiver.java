// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// the receiver base; turns the register broadcast sent by PushManager.register into
// onRegisterStatus and then the older onRegister. The other callbacks answer calls the app
// does not make, or messages that reach a device only.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String EXTRA_PUSH_ID = "push_id";

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegisterStatus(context, new RegisterStatus(pushId));
            onRegister(context, pushId);
        }
    }

    @Deprecated
    public abstract void onRegister(Context context, String pushId);

    public abstract void onMessage(Context context, String message);

    public abstract void onUpdateNotificationBuilder(PushNotificationBuilder builder);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    @Deprecated
    public abstract void onUnRegister(Context context, boolean success);
}
