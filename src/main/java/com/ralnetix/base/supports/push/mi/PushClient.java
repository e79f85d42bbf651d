/*
 * Connects the app to Xiaomi push. doInit reads the app id and key from system config, registers
 * with MiPushClient only in the main process, and sends the SDK's logging to logcat. When a
 * registration id arrives, onRegisterDone reports it to NotifManager and by broadcast, then passes
 * it to GreatPush. shouldInit and clearNotification use the context saved by doInit.
 */
package com.ralnetix.base.supports.push.mi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ralnetix.base.NativeApiSys;
import com.ralnetix.base.supports.push.GreatPush;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.android.agoo.control.NotifManager;

public class PushClient implements com.ralnetix.base.supports.push.PushClient {

    private static final String TAG = "com.igreat.mi.push";
    /**
     * Set by doInit and null until then.
     */
    private Context context;

    public PushClient() {

    }


    @Override
    public void doInit(Context context, Activity activity) {
        this.context = context;
        String appId = NativeApiSys.getSysConfig("cfg_push_mi_app_id");
        String appKey = NativeApiSys.getSysConfig("cfg_push_mi_app_key");
        // Without an app id, nothing is registered and the logger is not installed. The key is
        // passed on unchecked, even if null.
        if (appId == null) {
            return;
        }
        // 注册push服务，只在主进程中注册
        if (shouldInit()) {
            MiPushClient.registerPush(context, appId, appKey);
        }

        // Every SDK log line goes to logcat at debug level under TAG, and the tag the SDK supplies
        // is ignored.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(context, newLogger);

    }

    /**
     * GreatPush is told of the id even when the report fails, because the report catches its own
     * exceptions.
     */
    static void onRegisterDone(String regId, Context context) {
        reportThirdPushToken2Umeng(context, regId);
        GreatPush.onPushTokenRcv(regId);
    }


    /**
     * True only when a running process has this pid and exactly the package name, which is the
     * main process. A secondary process such as "pkg:push" fails the name test.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void clearNotification() {
        MiPushClient.clearNotification(context);
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    private static void reportThirdPushToken2Umeng(Context context, String regId) {
        // A null or empty id is dropped, so nothing is reported or broadcast.
        if (!TextUtils.isEmpty(regId)) {
            try {
                NotifManager notifManager = new NotifManager();
                notifManager.init(context);
                // The token is tagged MI_TOKEN, then broadcast with the action below and a "token"
                // extra.
                notifManager.reportThirdPushToken(regId, "MI_TOKEN");
                Intent intent = new Intent();
                intent.setAction("com.taobao.android.mipush.token");
                intent.putExtra("token", regId);
                context.sendBroadcast(intent);
                System.out.println("# Push Token Report2UM Finish");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
