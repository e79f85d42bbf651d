/*
 * Drives the vendor push on devices tagged HW through HMSAgent. doInit initialises the agent with
 * the main activity, and each activity start connects and then asks for a token. The token itself
 * does not come back through these handlers: PushReceiver.onToken delivers it to onRegisterDone,
 * which reports it to the agoo NotifManager and then passes it to GreatPush.
 */
package com.ralnetix.base.supports.push.huawei;

import android.app.Activity;
import android.content.Context;

import com.ralnetix.base.supports.push.GreatPush;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.ralnetix.base.supports.push.PushClient {
    @Override
    public void doInit(Context context, Activity activity) {
        HMSAgent.init(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        System.out.println("# Push Token HWPush onActivityStart");
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                System.out.println("# Push Token HWPush onConnect:" + rst);
                HMSAgent.Push.getToken(new GetTokenHandler() {
                    @Override
                    public void onResult(int rst) {
                        System.out.println("# Push Token HWPush get token:" + rst);
                    }
                });
            }
        });
    }

    /**
     * Reporting comes first, and its failures are caught inside it, so GreatPush still gets the
     * token even when the report throws.
     */
    static void onRegisterDone(Context context, String token) {
        reportThirdPushToken2Umeng(context, token);
        GreatPush.onPushTokenRcv(token);
    }


    private static void reportThirdPushToken2Umeng(Context context, String token) {
        try {
            NotifManager notifManager = new NotifManager();
            notifManager.init(context.getApplicationContext());
            notifManager.reportThirdPushToken(token, "HW_TOKEN");
            System.out.println("# Push Token Report2UM Finish:" + token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is nothing to clear for this vendor; GreatPush still cancels through the main
     * activity.
     */
    @Override
    public void clearNotification() {
    }
}
