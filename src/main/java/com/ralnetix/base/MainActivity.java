/*
 * Hosts the React Native root component and adds native glue around it. On creation it works
 * around an orientation check for translucent or floating windows on API 26 and reads the app's
 * BuildConfig.DEBUG flag by reflection. It then publishes itself and the device system string in
 * static fields, which the static notification and badge helpers, and other classes through
 * NativeApi, use to reach a live Context. Outgoing intents are screened against a list from
 * NativeApiSys.sysConfig. Resume and pause are forwarded to NativeApiSys, and resume also clears
 * notifications and the badge.
 */
package com.ralnetix.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.ralnetix.base.supports.ApiQQ;
import com.ralnetix.base.supports.UtilsSystem;
import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "lve";
    }

    /**
     * Stays false unless the reflective read in onCreate succeeds; NativeApi.isDebug() exposes it
     * to other classes.
     */
    public static boolean isDebug = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only API 26 is handled: for a translucent or floating theme the manifest orientation is
        // reset to unspecified before super.onCreate, and setRequestedOrientation drops requests
        // in that same case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                fixOrientation();
            }
        }
        SplashScreen.show(this);
        try {
            // The class name is built from getPackageName(), so the flag is found only when a
            // BuildConfig class exists under exactly that name; any failure, such as a missing
            // class or field, leaves isDebug false.
            Field field = Class.forName(getPackageName() + ".BuildConfig").getField("DEBUG");
            field.setAccessible(true);
            isDebug = field.getBoolean(null);
        } catch (Throwable ignored) {
        }
        super.onCreate(savedInstanceState);
        // deviceSys and activity are static and set only here, so showNotification(),
        // cancelNotification() and setBadgeNum() fail until one MainActivity has been created.
        deviceSys = UtilsSystem.getSystem(this);
        activity = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult:" + requestCode + "," + resultCode);
        ApiQQ.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivity(Intent intent) {
        // A null data string skips the filter, and the intent is always passed on.
        String dataString = intent.getDataString();
        System.out.println("Great startActivity:" + intent.getDataString());
        ReadableMap sysConfig = NativeApiSys.sysConfig;
        if (dataString != null && sysConfig != null && sysConfig.hasKey("adr_intent_filters")) {
            ReadableArray intentFilters = sysConfig.getArray("adr_intent_filters");
            // Each filter is a plain substring test: with filter "pay" and data "abc/pay/1", the
            // first match ends the method, so no activity starts and the caller gets no error.
            for (int n = 0; n < intentFilters.size(); n++) {
                String filter = intentFilters.getString(n);
                if ((filter != null) && dataString.contains(filter)) {
                    System.out.println("Great startActivity Stop Ty Filter:" + filter);
                    return;
                }
            }
        }
        super.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NativeApiSys.onAppResume(this);
        cancelNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NativeApiSys.onAppPause(this);
    }

    public static void showNotification() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pi = PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class), 0);
        NotificationCompat.Builder  mBuilder = new NotificationCompat.Builder(activity)
                .setSmallIcon(NativeApi.getAppIcon())
                .setContentTitle("新消息")
                .setContentText("你有新消息")
                .setContentIntent(pi);
        // The id is seconds since the epoch cast to int, so two calls within the same second share
        // an id and the second replaces the first notification instead of adding another.
        notificationManager.notify((int) (System.currentTimeMillis() / 1000), mBuilder.build());
        setBadgeNum(1);
    }

    /**
     * Although this is an instance method, it works through the static activity, so it acts on
     * whichever MainActivity was created last.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        setBadgeNum(0);
    }

    public static MainActivity activity;
    public static String deviceSys;

    public String getDeviceSys() {
        return deviceSys;
    }

    /**
     * Acts only when deviceSys equals "HW", and then sets the count through the launcher content
     * provider's "change_badge" call. Any exception is printed and swallowed, so notification code
     * carries on.
     */
    public static void setBadgeNum(int badgeNum) {
        if ("HW".equals(deviceSys)) {
            try {
                Bundle extra = new Bundle();
                extra.putString("package", "com.igreat.aoao");
                extra.putString("class", "com.igreat.aoao.MainActivity");
                extra.putInt("badgenumber", badgeNum);
                Uri uri = Uri.parse("content://com.huawei.android.launcher.settings/badge/");
                activity.getContentResolver().call(uri, "change_badge", null, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Mirrors the check in onCreate: on API 26 with a translucent or floating window, every
        // orientation request is ignored instead of reaching the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads Activity's private mActivityInfo field and sets screenOrientation to unspecified. It
     * returns true on success, or prints the reflection failure and returns false.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Both the hidden Window styleable array and the hidden static
            // ActivityInfo.isTranslucentOrFloating are reached by reflection; if any lookup fails,
            // the exception is printed and false is returned, so the orientation workaround is
            // skipped.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucentOrFloating = (boolean)method.invoke(null, ta);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
}
