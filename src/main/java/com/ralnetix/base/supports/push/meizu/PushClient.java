/*
 * Registers with the Meizu push service when an app id is configured and the device brand check
 * passes, then turns the resulting push id into a reported token. Registration starts only in
 * doInit. PushReceiver calls onRegisterDone, which reports the id to NotifManager with tag
 * MZ_TOKEN and then passes it to GreatPush.
 */
package com.ralnetix.base.supports.push.meizu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralnetix.base.NativeApiSys;
import com.ralnetix.base.supports.push.GreatPush;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.ralnetix.base.supports.push.PushClient {

    @Override
    public void onActivityStart(Activity activity) {
    }

    @Override
    public void doInit(Context context, Activity activity) {
        String appId = NativeApiSys.getSysConfig("cfg_push_mz_app_id");
        String appKey = NativeApiSys.getSysConfig("cfg_push_mz_app_key");
        // A missing app id skips registration; the app key is passed as it is, even if null.
        if (appId != null) {
            if (MzSystemUtils.isBrandMeizu()) {
                PushManager.register(context, appId, appKey);
            }
        }
    }

    static void onRegisterDone(String pushId, Context context) {
        // A null id from the receiver falls back to the one PushManager holds; if that is null
        // too, nothing is reported or sent.
        if(pushId == null){
            pushId = PushManager.getPushId(context);
        }
        if (pushId != null) {
            reportThirdPushToken2Umeng(context, pushId);
            GreatPush.onPushTokenRcv(pushId);
        }
    }


    private static void reportThirdPushToken2Umeng(Context context, String token) {
        if (!TextUtils.isEmpty(token) && context != null) {
            try {
                NotifManager notifManager = new NotifManager();
                notifManager.init(context.getApplicationContext());
                notifManager.reportThirdPushToken(token, "MZ_TOKEN", false);
                System.out.println("# Push Token Report2UM Finish:" + token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clearNotification() {
    }
}
