/*
 * Collects device and app facts and performs window, navigation, preference and file chores for a
 * React Native host, mostly through the activity returned by NativeApi.getMainActivity().
 * getSystem classifies the phone vendor into one of the SYS_ tags by trying push-SDK support
 * checks, then the manufacturer string, then build.prop keys. getDeviceMeta combines that tag with
 * a channel meta-data value and the version name for a JS callback. Window and system-bar changes
 * are posted through runOnUiThread because they touch views. Preference reads and writes share one
 * private preferences file, and file copies land in a cache directory chosen by getDiskCachePath.
 */
package com.ralnetix.base.supports;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralnetix.base.NativeApi;
import com.ralnetix.base.react.GreatPackage;
import com.coloros.mcssdk.PushManager;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.Properties;

public class UtilsSystem {

    private static final String TAG = "UtilsSystem";
    /**
     * These are the tags getSystem returns, and callers compare them with equals, so case matters:
     * SYS_VIVO is lowercase while the others are uppercase.
     */
    public static final String SYS_MI = "MI";
    public static final String SYS_HW = "HW";
    public static final String SYS_MEIZU = "MEIZU";
    public static final String SYS_OPPO = "OPPO";
    public static final String SYS_VIVO = "vivo";
    //MIUI
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /**
     * getSystem only tests whether these keys are present in build.prop; their values are never
     * read.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    //EMUI
    private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    private static final String KEY_EMUI_VERSION = "ro.build.version.emui";
    private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";
    //notice
    public static int NOTIFY_FORBID = -1;
    /**
     * These are the results of isNotificationEnabled together with NOTIFY_FORBID (-1): 1 means
     * allowed and 0 means it could not be determined.
     */
    public static int NOTIFY_ALLOW = 1;
    public static int NOTIFY_UNKNOWN = 0;


    // 华为、小米、Flyme、OPPO、VIVO
    public static String getSystem(Context context) {
        // The checks run in a fixed order and the first hit wins. A device that passes the first
        // SDK support check is tagged SYS_OPPO even if Build.MANUFACTURER says otherwise. Each
        // check has its own try, so an SDK that throws falls through to the next test.
        try{
            if(PushManager.isSupportPush(context)){
                return SYS_OPPO;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try{
            if(PushClient.getInstance(context).isSupport()){
                return SYS_VIVO;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try{
            // getMeizuFlymeOSFlag returns "" when the property can't be read, so the contains test
            // is false and the brand helper decides.
            if(getMeizuFlymeOSFlag().toLowerCase().contains("flyme") || MzSystemUtils.isBrandMeizu()){
                return SYS_MEIZU;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        try {
            Log.d(TAG, "getSystem.manufacturer:" + manufacturer);
            // Lowercasing makes the match case-insensitive; for example "Xiaomi" becomes "xiaomi"
            // and yields SYS_MI.
            switch (manufacturer.toLowerCase()) {
                case "xiaomi":
                    return SYS_MI;
                case "huawei":
                    return SYS_HW;
                case "vivo":
                    return SYS_VIVO;
                case "meizu":
                    return SYS_MEIZU;
                case "oppo":
                    return SYS_OPPO;
                default:
                    // Unknown manufacturers fall back to reading the system build.prop file. If it
                    // can't be opened or read, the IOException is caught below and the raw
                    // manufacturer string is returned.
                    Properties prop = new Properties();
                    try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                        prop.load(in);
                    }
                    // If any one of the three MIUI keys is present, the device is tagged SYS_MI.
                    // Only when all three are absent are the brand and EMUI keys checked; for
                    // example, brand "honor" with no MIUI keys gives SYS_HW.
                    if (prop.getProperty(KEY_MIUI_VERSION_CODE, null) == null
                            && prop.getProperty(KEY_MIUI_VERSION_NAME, null) == null
                            && prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) == null) {
                        if (Build.BRAND.equalsIgnoreCase("huawei")
                                || Build.BRAND.equalsIgnoreCase("honor")
                                || prop.getProperty(KEY_EMUI_API_LEVEL, null) != null
                                || prop.getProperty(KEY_EMUI_VERSION, null) != null
                                || prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null) != null) {
                            return SYS_HW;
                        }
                        // With no vendor match the raw Build.MANUFACTURER is returned, so callers
                        // can get values outside the SYS_ constants.
                        return manufacturer;
                    }
                    return SYS_MI;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return manufacturer;
    }

    /**
     * Manifest meta-data takes precedence, and configMap is consulted only when the meta-data is
     * missing or empty. For example, with no meta-data entry for key, configMap.getString(key) is
     * returned.
     */
    public static String getGreatSysConfig(String key, ReadableMap configMap){
        String value = getAppMetaData(NativeApi.getMainActivity(), key);
        if(value == null || "".equals(value)){
            value = configMap.getString(key);
        }
        return value;
    }

    /**
     * Reads the build display id. Because the default is "", a missing property or failed
     * reflection yields "" rather than null.
     */
    private static String getMeizuFlymeOSFlag() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * android.os.SystemProperties is not in the public SDK, so its static get(String, String) is
     * found by reflection; the target argument to invoke is ignored for a static method. Any
     * failure yields defaultValue.
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            value = (String) method.invoke(clazz, propName, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Returns the manifest meta-data value for key converted with toString, so numeric or boolean
     * entries come back as text. It returns null when the context or key is missing, the package
     * lookup fails, or there is no such entry.
     */
    public static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            Log.e("getAppMetaData", "CXT IS NULL");
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        try {
                            Object value = applicationInfo.metaData.get(key);
                            if (value != null) {
                                resultData = value.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * The leading null fills the first callback argument, ahead of the device tag, the channel
     * meta-data and the version name. If the package lookup fails, the version name stays "".
     */
    public static void getDeviceMeta(Callback callback){
        String deviceSys = UtilsSystem.getSystem(NativeApi.getMainActivity());
        String channel = UtilsSystem.getAppMetaData(NativeApi.getMainActivity(), "UMENG_CHANNEL");
        String appVersionName = "";
        try {
            String packageName = NativeApi.getMainActivity().getPackageName();
            PackageManager packageManager = NativeApi.getMainActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        callback.invoke(null, deviceSys, channel, appVersionName);
    }

    /**
     * Because the catch is empty, a failed package lookup silently reports 0 and "". versionCode
     * is the deprecated int field.
     */
    public static void getVersion(Callback callback){
        int versionCode = 0;
        String appVersionName = "";
        try {
            String packageName = NativeApi.getMainActivity().getPackageName();
            PackageManager packageManager = NativeApi.getMainActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        callback.invoke(versionCode, appVersionName);
    }

    /**
     * Focus and input-method calls are posted to the UI thread; when no view has focus, nothing
     * happens.
     */
    public static void hideKeyboard() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = NativeApi.getMainActivity().getCurrentFocus();
                if (view != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) NativeApi.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * On the SYS_HW tag only the translucent-status flag is set. Elsewhere the content is laid out
     * behind the status bar and the window draws the bar background itself. In both cases the bar
     * colour is then set to transparent through reflection, and a failure there only prints a
     * stack trace. Below Lollipop only the translucent flag is used.
     */
    public void transparentStatusBar(){
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = NativeApi.getMainActivity().getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (SYS_HW.equals(NativeApi.getMainActivity().getDeviceSys())){
                        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend under the
                        // status bar while keeping insets stable as bars show and hide.
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the colour set below to
                        // take effect.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                    try {
                        Method setStatusBarColor = Window.class.getMethod("setStatusBarColor", int.class);
                        setStatusBarColor.invoke(window, Color.TRANSPARENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        });
    }

    /**
     * On API 12 to 18 only the navigation bar is hidden. From API 19, sticky immersive mode also
     * hides the status bar, and a swipe reveals the bars only temporarily. At API 11 and below
     * nothing changes.
     */
    public static void doHideBottomUIMenu() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏虚拟按键，并且全屏
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    View v = NativeApi.getMainActivity().getWindow().getDecorView();
                    v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    View decorView = NativeApi.getMainActivity().getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏底部导航条
                            | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏顶部状态条，并且全屏
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //强制置顶显示(此时有可能看不到底部导航条)
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Reverses doHideBottomUIMenu. On API 12 to 18 all flags are cleared. From API 19 only
     * FULLSCREEN is kept, so the navigation bar returns while the status bar stays hidden.
     */
    public static void showBottomUIMenu() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //显示虚拟按键，并且全屏
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    View v = NativeApi.getMainActivity().getWindow().getDecorView();
                    v.setSystemUiVisibility(View.VISIBLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //for new api versions.
                    View decorView = NativeApi.getMainActivity().getWindow().getDecorView();
                    int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;              //全屏
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * Only the SYS_HW tag is handled; the count goes to the launcher's badge content provider
     * through ContentResolver.call, with a fixed package and activity name. Other tags are
     * ignored, and failures only print a stack trace.
     */
    public void setBadgeNum(final String deviceSys, final int badgeNum){
        if (SYS_HW.equals(deviceSys)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", "com.igreat.aoao");
                bundle.putString("class", "com.igreat.aoao.MainActivity");
                bundle.putInt("badgenumber", badgeNum);
                NativeApi.getMainActivity().getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns NOTIFY_UNKNOWN below API 19, and NOTIFY_FORBID when on API 26 or later the app's
     * importance is none. Otherwise it returns the app-ops result. Any reflection failure yields
     * NOTIFY_UNKNOWN.
     */
    public static int isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return NOTIFY_UNKNOWN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = notificationManager.getImportance();
            System.out.println("!!! UtilsNotification importance " + importance);
            // IMPORTANCE_NONE means the user blocked all notifications. Any other importance still
            // goes on to the app-ops check.
            if (importance == NotificationManager.IMPORTANCE_NONE){
                return NOTIFY_FORBID;
            }
        }

        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden members, so they are reached by
            // reflection. MODE_ALLOWED means allowed, and any other mode is treated as forbidden.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored. The int
            // read here is the op code passed to checkOpNoThrow along with the uid and package.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? NOTIFY_ALLOW : NOTIFY_FORBID;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return NOTIFY_UNKNOWN;
    }

    /**
     * No state is kept here between requests, because each call builds its own Permission.
     */
    public static void doPermissionRequest(String permissions, Promise promise) {
        Permission permission = new Permission();
        permission.doRequest(promise, permissions);
    }

    /**
     * The two branches cover every API level. From API 9 the standard app-details settings screen
     * for this package opens; at API 8 and below the settings activity is named directly and the
     * package is passed as an extra.
     */
    public static void jumpToAppSetup(){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", NativeApi.getMainActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", NativeApi.getMainActivity().getPackageName());
        }
        NativeApi.getMainActivity().startActivity(intent);
    }

    /**
     * Opens the store listing through a market: URI for a fixed package id. startActivity throws
     * ActivityNotFoundException when no installed app handles market: links.
     */
    public static void jumpToAppStore(){
        Uri uri =  Uri.parse("market://details?id=com.igreat.aoao");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        NativeApi.getMainActivity().startActivity(intent);
    }

    public static void jumpTo(String jumpUrl){
        if ((jumpUrl.contains("item.taobao.com") || jumpUrl.contains("detail.tmall."))
                && checkPackage("com.taobao.taobao")){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String urlPre = "http://";
            if (jumpUrl.contains("https://")){
                urlPre = "https://";
            }
            Uri uri = Uri.parse(jumpUrl.replaceFirst(urlPre, "taobao://"));
            intent.setData(uri);
            NativeApi.getMainActivity().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = Uri.parse(jumpUrl);
            intent.setData(uri);
            NativeApi.getMainActivity().startActivity(intent);
        }
    }

    /**
     * Returns false for null or empty names without any lookup. GET_UNINSTALLED_PACKAGES also
     * counts apps that were uninstalled with their data kept.
     */
    public static boolean checkPackage(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            NativeApi.getMainActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Forwards title and text to JS as the evt_abc_notice event; nothing is shown natively here.
     */
    public static void doNotice(String title, String text){
        WritableMap params = Arguments.createMap();
        params.putString("title", title);
        params.putString("text", text);
        GreatPackage.sendEvent("evt_abc_notice", params);
    }


    /**
     * Reads and writes share the private "great_data" file, so getSharedPreferences sees values
     * stored by setSharedPreferences. A missing key yields defaultValue.
     */
    public static String getSharedPreferences(String key, String defaultValue){
        SharedPreferences sharedPref = NativeApi.getMainActivity().getSharedPreferences("great_data", Context.MODE_PRIVATE);
        return sharedPref.getString(key, defaultValue);
    }

    /**
     * apply() writes asynchronously, but reads that follow see the new value at once.
     */
    public static void setSharedPreferences(String key, String value){
        System.out.println("# setSharedPreferences:" + key + "," + value);
        SharedPreferences sharedPref = NativeApi.getMainActivity().getSharedPreferences("great_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Uses the internal cache directory only when external storage is not mounted and is also
     * removable; in every other case the external cache directory is used.
     */
    public static String getDiskCachePath(Context context){
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isMounted && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir().getPath();
        } else {
            return context.getExternalCacheDir().getPath();
        }
    }

    /**
     * Copies srcFile into the cache directory under its own name, or under a numbered variant if
     * that name is taken. Returns the new absolute path, or null on any IOException.
     */
    public static String copyFile2CacheDisk(String srcFile){
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            File sourceFile = new File(srcFile);
            File cacheParent = new File(getDiskCachePath(NativeApi.getMainActivity()));
            File destFile = new File(cacheParent, sourceFile.getName());
            int count = 0;
            String srcName = sourceFile.getName();
            String baseName = "";
            String extension = "";
            // The name is split at its last dot. For example, "a.tar.gz" gives base "a.tar" and
            // extension ".gz", so a clash is renamed "a.tar_0.gz". Names without a dot get the
            // suffix appended to the whole name.
            boolean hasExtension = (srcName.indexOf('.') >= 0);
            if (hasExtension){
                baseName = srcName.substring(0, srcName.lastIndexOf('.'));
                extension = srcName.substring(srcName.lastIndexOf('.'));
            }

            // createNewFile returns false when the name already exists, so the loop reserves the
            // first free name. If photo.jpg exists, it tries photo_0.jpg, then photo_1.jpg, and so
            // on. The empty file it creates is then filled by the copy.
            while(!destFile.createNewFile()){
                if (hasExtension) {
                    destFile = new File(cacheParent, baseName + "_" + count + extension);
                } else {
                    destFile = new File(cacheParent, sourceFile.getName() + "_" + count);
                }
                count++;
            }
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(destFile).getChannel();
            // transferFrom copies from position 0 up to the source size. The file streams are
            // reached only through their channels, and the finally block closes those channels,
            // which also closes the streams.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            return destFile.getAbsolutePath();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            if (inChannel != null && inChannel.isOpen()) {
                try {
                    inChannel.close();
                } catch (IOException io) {
                    FLog.e("ReactNative", "Could not close input channel", io);
                }
            }

            if (outChannel != null && outChannel.isOpen()) {
                try {
                    outChannel.close();
                } catch (IOException io) {
                    FLog.e("ReactNative", "Could not close output channel", io);
                }
            }
        }
        return null;
    }
}
