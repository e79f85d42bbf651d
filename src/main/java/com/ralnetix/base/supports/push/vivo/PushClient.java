/*
 * Starts vivo push and switches it on, printing whether that succeeded. The registration id does
 * not come from doInit: PushReceiver.onReceiveRegId passes it to onRegisterDone, which reports it
 * to NotifManager and then to GreatPush. No app id is read from system config here, and
 * clearNotification does nothing.
 */
package com.ralnetix.base.supports.push.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnetix.base.supports.push.GreatPush;
import com.vivo.push.IPushActionListener;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.ralnetix.base.supports.push.PushClient {


    public PushClient() {

    }

    @Override
    public void doInit(Context context, Activity activity) {
        //启动push服务
        com.vivo.push.PushClient.getInstance(context).initialize();
        //打开push开关
        com.vivo.push.PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                // Any nonzero state counts as failure and is printed with its code. There is no
                // retry.
                if (state != 0) {
                    //提示打开失败
                    showResult("打开push异常[" + state + "]");
                } else {
                    //提示打开成功
                    showResult("打开push成功");
                }
            }
        });

    }

    /**
     * Static so the receiver can call it without an instance. GreatPush gets the id even if
     * reporting fails.
     */
    static void onRegisterDone(Context context, String regId) {
        reportThirdPushToken2Umeng(context, regId);
        GreatPush.onPushTokenRcv(regId);
    }


    @Override
    public void clearNotification() {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    private void showResult(@NonNull String result) {
        System.out.println(
                "com.vivo.push.PushClient:" + result
        );
    }

    private static void reportThirdPushToken2Umeng(Context context, String vivoPushToken) {
        if (!TextUtils.isEmpty(vivoPushToken)) {
            try {
                NotifManager notifManager = new NotifManager();
                // Initialised with the application context, and the token is reported under
                // VIVO_TOKEN with "1.0.1" and true.
                notifManager.init(context.getApplicationContext());
                notifManager
                        .reportThirdPushToken(vivoPushToken, "VIVO_TOKEN", "1.0.1", true);
                System.out.println(
                        "# Push Token Report2UM Finish:" + vivoPushToken
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
