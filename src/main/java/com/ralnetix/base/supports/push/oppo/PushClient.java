/*
 * Registers with OPPO push when system config has an app id and the device supports it. The
 * callback sends a successful registration id to NotifManager and GreatPush, and asks again
 * through getRegister after a failure. The retry count is an instance field that is only ever
 * incremented, so one client makes at most three retries over its life. Other callbacks only print
 * their result or do nothing.
 */
package com.ralnetix.base.supports.push.oppo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnetix.base.NativeApiSys;
import com.ralnetix.base.supports.push.GreatPush;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.Arrays;
import java.util.List;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.ralnetix.base.supports.push.PushClient {

    /**
     * Counts the re-requests made after failed registrations. It is shared by every onRegister
     * call on this instance.
     */
    private int retryTimes = 0;

    public PushClient() {

    }

    @Override
    public void doInit(Context context, Activity activity) {

        // 注册push服务
        String appId = NativeApiSys.getSysConfig("cfg_push_oppo_app_id");
        String appKey = NativeApiSys.getSysConfig("cfg_push_oppo_app_key");
        // A missing app id or an unsupported device ends init without registering, so no token
        // ever reaches GreatPush.
        if (appId == null) {
            return;
        }
        if (!PushManager.isSupportPush(context)) {
            return;
        }
        PushCallback callback = new PushCallback() {
            @Override
            public void onRegister(int responseCode, String registerId) {
                // Code 0 means success. An empty id on success is ignored and not retried.
                if (responseCode == 0) {
                    //注册成功
                    if (!TextUtils.isEmpty(registerId)) {
                        reportThirdPushToken2Umeng(context, registerId);
                        GreatPush.onPushTokenRcv(registerId);
                    }
                } else {
                    //注册失败，最多重试3次
                    showResult("注册失败", "code=" + responseCode + ",msg=" + registerId);
                    // Example: the first register fails and the count goes 0 to 1 with a
                    // re-request, and the next two failures take it to 2 and 3. A fourth failure
                    // only prints, because 3 < 3 is false.
                    if (retryTimes < 3) {
                        retryTimes++;
                        PushManager.getInstance().getRegister();
                    }
                }
            }

            @Override
            public void onUnRegister(int responseCode) {
                if (responseCode == 0) {
                    //注销成功
                    showResult("注销成功", "code=" + responseCode);
                } else {
                    //注销失败
                    showResult("注销失败", "code=" + responseCode);
                }
            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {
            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {
            }

            @Override
            public void onSetPushTime(int responseCode, String s) {
            }

            @Override
            public void onGetAliases(int code, List<SubscribeResult> subscribeResults) {

            }

            @Override
            public void onSetAliases(int code, List<SubscribeResult> subscribeResults) {
                if (code == 0) {
                    //成功
                    showResult("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(subscribeResults.toArray()));
                } else {
                    //设置失败
                    showResult("设置别名失败", "code=" + code);
                }
            }

            @Override
            public void onUnsetAliases(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onSetUserAccounts(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onGetUserAccounts(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onGetTags(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onSetTags(int i, List<SubscribeResult> list) {

            }

            @Override
            public void onUnsetTags(int i, List<SubscribeResult> list) {

            }
        };
        // Registration is asynchronous, and its outcome arrives in onRegister above.
        PushManager.getInstance().register(context, appId, appKey, callback);

    }


    @Override
    public void clearNotification() {
        // Exceptions from the SDK are swallowed, so clearing is best effort and reports no error.
        try {
            PushManager.getInstance().clearNotificationType();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    /**
     * Prints tip and result joined by a colon to standard output, e.g. "注销成功:code=0".
     */
    private void showResult(@Nullable String tip, @NonNull String result) {
        System.out.println(
                tip + ":" + result
        );
    }


    private void reportThirdPushToken2Umeng(Context context, String token) {
        if (!TextUtils.isEmpty(token)) {
            try {
                NotifManager notifManager = new NotifManager();
                notifManager.init(context);
                // Reported under OPPO_TOKEN with false as the third argument. Unlike the Xiaomi
                // path, no broadcast follows.
                notifManager.reportThirdPushToken(token, "OPPO_TOKEN", false);
                System.out.println(
                        "# Push Token Report2UM Finish:" + token
                );
            } catch (Exception e) {
                // Failures are printed and swallowed, so onRegister still calls GreatPush.
                e.printStackTrace();
            }
        }
    }

}
