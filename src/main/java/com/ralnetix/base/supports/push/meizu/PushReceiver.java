/*
 * Meizu push receiver that forwards registration results to PushClient and gives system
 * notifications the app icon. The other callbacks are left empty, so unregister, switch, tag and
 * alias results and pass-through messages are ignored.
 */
package com.ralnetix.base.supports.push.meizu;

import android.content.Context;

import com.ralnetix.base.NativeApi;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * 系统通知消息接收器
 */
public class PushReceiver extends MzPushMessageReceiver {
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // Both this deprecated callback and onRegisterStatus forward the id; if both fire,
        // GreatPush stores the token again and, with a user logged in, re-sends the token event.
        PushClient.onRegisterDone(pushId, context);
    }

    @Override
    public void onMessage(Context context, String s) {
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        builder.setmStatusbarIcon(NativeApi.getAppIcon());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // A null id here makes onRegisterDone fall back to PushManager.getPushId.
        String pushId = registerStatus.getPushId();
        PushClient.onRegisterDone(pushId, context);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
    }
}
