/*
 * Sets up push messaging through Umeng and, chosen by the device system tag, one vendor client,
 * then hands tokens and messages to the React Native side. doInit must run first: it registers
 * with Umeng and picks the vendor PushClient that onActivityStart and clearNotification later
 * forward to. Static fields hold the Umeng token, the vendor token, the device tag and the
 * logged-in user. doLogin, the Umeng success callback and onPushTokenRcv read these fields to
 * build a combined token of the form UM*tag*umToken*sysToken, delivered by callback or event.
 */
package com.ralnetix.base.supports.push;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralnetix.base.NativeApi;
import com.ralnetix.base.NativeApiSys;
import com.ralnetix.base.react.GreatPackage;
import com.ralnetix.base.supports.UtilsSystem;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class GreatPush {
    /**
     * Set by doLogin and cleared by a matching doLogout; while it is null, vendor tokens are
     * stored but not sent.
     */
    private static String mUserId;
    private static String pushTokenSys;
    private static String pushTokenUM;
    /**
     * Tag from UtilsSystem.getSystem, used both to pick the vendor client and as the second part
     * of every combined token.
     */
    private static String deviceSys;
    private static PushClient pushClient;
    /**
     * Pending React Native callback from doLogin that waits for the Umeng token; it is set to null
     * once invoked or on logout.
     */
    private static Callback loginCallback;

    public static void doInit() {
        String umengSecret = NativeApiSys.getSysConfig("cfg_push_umeng_secret");
        // Without a Umeng secret in config, no push is set up at all, and pushClient stays null,
        // so the later calls do nothing vendor-specific.
        if (umengSecret == null) {
            return;
        }
        doInit4Umeng();

        ReactApplicationContext appContext = NativeApi.getApplicationContext();
        deviceSys = UtilsSystem.getSystem(appContext);
        // Any other system tag leaves pushClient null, and only Umeng push runs.
        switch (deviceSys) {
            case "HW":
                pushClient = new com.ralnetix.base.supports.push.huawei.PushClient();
                break;
            case "MI":
                pushClient = new com.ralnetix.base.supports.push.mi.PushClient();
                break;
            case "OPPO":
                pushClient = new com.ralnetix.base.supports.push.oppo.PushClient();
                break;
            case "vivo":
                pushClient = new com.ralnetix.base.supports.push.vivo.PushClient();
                break;
            case "MEIZU":
                pushClient = new com.ralnetix.base.supports.push.meizu.PushClient();
                break;
        }
        if (pushClient != null) {
            pushClient.doInit(appContext, NativeApi.getMainActivity());
        }
    }

    private static void doInit4Umeng() {
        PushAgent pushAgent = PushAgent.getInstance(NativeApi.getApplicationContext());
        // Registration is asynchronous, so onSuccess may run before or after doLogin; it only
        // answers a login that is already waiting, and doLogin covers the other order.
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //友盟-设备注册成功回调
                Log.i("GreatPush", "# Push Token UMeng Rcv:" + deviceToken);
                pushTokenUM = deviceToken;
                if (loginCallback != null) {
                    doLoginCallback();
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("GreatPush", "注册失败：-------->  s:" + s + ",s1:" + s1);
            }
        });
        // Replaces the default notification with one that opens the main activity when tapped.
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                super.getNotification(context, msg);
                Intent intent = NativeApi.getIntent4Main(context);
                PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext());
                mBuilder.setContentText(msg.text);
                mBuilder.setContentTitle(msg.title);
                // Pattern in milliseconds: no delay, vibrate 100, pause 500, vibrate 100.
                long[] vibrates = new long[]{0, 100, 500, 100};

                mBuilder.setVibrate(vibrates);
                // Stays true unless the message extras carry sound_independent with value "0"; any
                // other value or a missing key keeps the default.
                boolean independentSound = true;

                Map<String, String> extraMap = msg.extra;
                if (extraMap != null) {
                    try {
                        for (Map.Entry<String, String> kvp : msg.extra.entrySet()) {
                            if ("sound_independent".equals(kvp.getKey()) && "0".equals(kvp.getValue())) {
                                independentSound = false;
                            }
                        }
                    } catch (Exception e) {
                        System.out.print("# Push On Notify Error:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                System.out.println("# Push On Notify " + msg.text + ",independentSound:" + independentSound);
                // When true, the message's own sound is cleared and its play flag turned off.
                if (independentSound) {
                    try {
                        msg.sound = null;
                        msg.play_sound = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mBuilder.setSmallIcon(NativeApi.getAppIcon());
                mBuilder.setContentIntent(mPendingIntent);
                Notification mNotification = mBuilder.build();
                mNotification.vibrate = vibrates;
                // FLAG_AUTO_CANCEL removes the notification once the user taps it; the OR keeps
                // the flags the builder already set.
                mNotification.flags = mNotification.flags | Notification.FLAG_AUTO_CANCEL;
                return mNotification;
            }
        });
    }

    /**
     * Called on each activity start: the vendor client, if there is one, runs first, then Umeng's
     * onAppStart.
     */
    public static void onActivityStart(Activity activity) {
        if (pushClient != null) {
            pushClient.onActivityStart(activity);
        }
        PushAgent.getInstance(activity).onAppStart();
    }

    /**
     * Forwards a received push to React Native as the event evt_im_push_rcv, with the five strings
     * under keys of the same names.
     */
    public static void onMessageRcv(String account, String alias, String topic, String message, String srcKey) {
        WritableMap params = Arguments.createMap();
        params.putString("account", account);
        params.putString("alias", alias);
        params.putString("topic", topic);
        params.putString("srcKey", srcKey);
        params.putString("message", message);
        System.out.print("onMessageRcv" + account + "," + srcKey + message);
        GreatPackage.sendEvent("evt_im_push_rcv", params);
    }

    /**
     * Vendor clients call this when their token arrives. The token is always kept, but it is sent
     * as evt_im_push_token_sys only while a user is logged in; for example, tag HW, Umeng token a1
     * and vendor token b2 give UM*HW*a1*b2.
     */
    public static void onPushTokenRcv(String token) {
        System.out.println("# Push Token Sys Rcv:" + deviceSys + "," + token);
        pushTokenSys = token;
        if (mUserId == null) {
            return;
        }
        WritableMap params = Arguments.createMap();
        token = "UM*" + deviceSys + "*" + pushTokenUM + "*" + pushTokenSys;
        params.putString("token", token);
        params.putString("userId", mUserId);
        System.out.println("# Push Token Send:" + mUserId + "," + token);
        GreatPackage.sendEvent("evt_im_push_token_sys", params);
    }

    /**
     * Runs the login callback once, then clears it, because a React Native Callback may be invoked
     * only once; synchronized, as Umeng's thread and the bridge's may both get here.
     */
    private static synchronized void doLoginCallback() {
        if (loginCallback == null) {
            return;
        }
        // Without a vendor token the last part is left off, so tag MI and Umeng token a1 give
        // UM*MI*a1.
        String token = "UM*" + deviceSys + "*" + pushTokenUM;
        if (pushTokenSys != null) {
            token += "*" + pushTokenSys;
        }
        System.out.println("# Push Token Send:" + token);
        loginCallback.invoke(token);
        loginCallback = null;
    }

    /**
     * Stores the user and the callback; if the Umeng token is already there the callback fires at
     * once, otherwise the Umeng onSuccess fires it later.
     */
    public static void doLogin(String userId, Callback callback) {
        mUserId = userId;
        loginCallback = callback;
        if (pushTokenUM != null) {
            doLoginCallback();
        }
    }

    /**
     * Only a logout for the current user clears it, but any pending login callback is dropped
     * regardless, so a later Umeng token no longer answers it.
     */
    public static void doLogout(String userId) {
        if (userId.equals(mUserId)) {
            mUserId = null;
        }
        loginCallback = null;
    }

    /**
     * The vendor client clears first, then the main activity is asked to cancel notifications too.
     */
    public static void clearNotification() {
        if (pushClient != null) {
            pushClient.clearNotification();
        }
        NativeApi.getMainActivity().cancelNotification();
    }
}
