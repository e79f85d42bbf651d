/*
 * Bridges system-level helpers to the React Native side through NativeApi.getMainActivity(), so
 * nearly every call needs that activity to exist. It reads and writes preferences through
 * UtilsSystem, switches launcher aliases, hides the keyboard or status bar on the UI thread, and
 * opens URLs, store pages, the settings screen and other apps. doSystemInit stores the JavaScript
 * config in the static sysConfig, resolves device and app metadata, and then starts the analytics,
 * push, share and advert modules. getSysConfig reads manifest meta-data first and falls back to
 * sysConfig, and onAppResume and onAppPause do nothing until sysConfig has been set.
 */
package com.ralnetix.base;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralnetix.base.supports.UtilsSystem;
import com.ralnetix.base.supports.push.GreatPush;
import com.ralnetix.base.supports.system.RuntimeKey;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Nonnull;

public class NativeApiSys extends ReactContextBaseJavaModule {
    /**
     * Holds the config map passed to doSystemInit and is null before that call. onAppResume and
     * onAppPause test it for null, but getSysConfig reads it without a check whenever the manifest
     * value is missing.
     */
    public static ReadableMap sysConfig;

    @Override
    public @Nonnull
    String getName() {
        // JavaScript reaches this module under this name, as NativeModules.NativeApiSys.
        return "NativeApiSys";
    }

    public NativeApiSys(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public static void getApiLevel(Promise promise) {
        // Resolves with the integer SDK level, not the version name.
        promise.resolve(Build.VERSION.SDK_INT);
    }

    /**
     * SharedPreferences读取配置
     *
     * @param promise：返回值
     */
    @ReactMethod
    public static void sysValueGet(String key, final Promise promise) {
        // Passes null as the default value to the preferences helper.
        promise.resolve(UtilsSystem.getSharedPreferences(key, null));
    }

    /**
     * SharedPreferences设置配置
     *
     * @param promise：返回值
     */
    @ReactMethod
    public static void sysValueSet(String key, String value, final Promise promise) {
        UtilsSystem.setSharedPreferences(key, value);
        promise.resolve(null);
    }

    /**
     * 切换应用名称和图标（禁用key0组件，启用key1组件）
     *
     * @param promise：返回值
     */
    @ReactMethod
    public static void doNameAndIconShift(String key0, String key1, final Promise promise) {
        // Defaults: an empty key0 or key1 becomes "MainActivity", so shifting back restores the
        // main alias, and two empty keys leave it enabled.
        if (key0 == null || "".equals(key0)) {
            key0 = "MainActivity";
        }
        if (key1 == null || "".equals(key1)) {
            key1 = "MainActivity";
        }

        // Any failure here, such as a missing activity or an unknown component name, is swallowed,
        // and the promise below still resolves.
        try {
            MainActivity currActivity = NativeApi.getMainActivity();
            PackageManager pm = currActivity.getPackageManager();
            // Component names are the package name, a dot and the key, so a key of "MainActivity"
            // targets "<package>.MainActivity". Disabling runs before enabling, so when key0
            // equals key1 the component ends up enabled. DONT_KILL_APP keeps the process running
            // while the launcher entry changes.
            ComponentName disabledName = new ComponentName(currActivity, currActivity.getPackageName() + "." + key0);
            ComponentName enabledName = new ComponentName(currActivity, currActivity.getPackageName() + "." + key1);
            pm.setComponentEnabledSetting(disabledName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(enabledName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {

        }


        try {
            promise.resolve(null);//有异常也不处理
        } catch (Exception e) {

        }
    }

    @ReactMethod
    public static void hideKeyboard() {
        // View and input-method calls are posted to the UI thread, so this returns before the
        // keyboard has hidden.
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no focused view there is no window token, and nothing is done.
                View view = NativeApi.getMainActivity().getCurrentFocus();
                if (view != null) {
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) NativeApi.getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏键盘
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * 显示状态条
     */
    @ReactMethod
    public static void statusBarShow() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing FLAG_FULLSCREEN brings the status bar back. statusBarHide sets the same
                // flag, and both run on the UI thread.
                NativeApi.getMainActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * 隐藏状态条
     */
    @ReactMethod
    public static void statusBarHide() {
        NativeApi.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeApi.getMainActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * 跳转应用市场应用详情页
     *
     * @param pkgName：应用市场详情页地址
     */
    @ReactMethod
    public static void jumpToAppStore(String pkgName) {
        // The argument is parsed as a full URI such as a market details link, not as a bare
        // package name.
        Uri uri = Uri.parse(pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            NativeApi.getMainActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the store link.
        }
    }

    @ReactMethod
    public static void jumpToTaoBao(String url) {
        if (UtilsSystem.checkPackage("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            if (!url.contains("https://")) {
                url = url.replaceFirst("http://", "taobao://");
            } else {
                url = url.replaceFirst("https://", "taobao://");
            }
            intent.setData(Uri.parse(url));
            NativeApi.getMainActivity().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            NativeApi.getMainActivity().startActivity(intent);
        }
    }

    /**
     * 跳转指定URL
     *
     * @param url：跳转地址
     */
    @ReactMethod
    public static void jumpToUrl(String url) {
        // Substring tests route product-page links to jumpToTaoBao. Every other URL opens with a
        // plain VIEW intent.
        if (url.contains("item.taobao.com") || url.contains("detail.tmall.")) {
            jumpToTaoBao(url);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        NativeApi.getMainActivity().startActivity(intent);
    }

    /**
     * 跳转本应用的设置页
     */
    @ReactMethod
    public static void jumpToSetup() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Gingerbread or newer uses the standard app-details settings action; the else branch only
        // covers older platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", NativeApi.getMainActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // Older platforms name the InstalledAppDetails class directly and pass the package
            // through an extra instead of a package: URI.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", NativeApi.getMainActivity().getPackageName());
        }
        NativeApi.getMainActivity().startActivity(intent);
    }

    /**
     * 判断指定package已存在(应用或URL)
     *
     * @param params url
     */
    @ReactMethod
    public static void canOpen(final ReadableMap params, final Promise promise) {
        // The "url" entry goes straight to checkPackage, and the result comes back as the string
        // "Y" or "N", not a boolean.
        boolean res = UtilsSystem.checkPackage(params.getString("url"));
        promise.resolve(res ? "Y" : "N");
    }

    /**
     * 启动指定app
     *
     * @param packageName：包名
     */
    @ReactMethod
    public void startApp(String packageName, Promise promise) {
        // Queries launcher activities restricted to packageName and starts the first match by
        // explicit class name in a new task. It rejects with a bare Exception when there is no
        // match, and with the thrown exception when the start fails.
        PackageManager packageManager = NativeApi.getMainActivity().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setPackage(packageName);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(launcherIntent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            // When a package has several launcher activities, only the first one returned is used.
            ResolveInfo resolveInfo = resolveInfos.get(0);


            Intent launchIntent = new Intent();
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setClassName(packageName, resolveInfo.activityInfo.name);
            try {
                NativeApi.getMainActivity().startActivity(launchIntent);
                promise.resolve(null);
            } catch (Exception e) {
                promise.reject(e);
            }
        } else {
            promise.reject(new Exception());
        }
    }


    /**
     * 获取applicationId
     */
    @ReactMethod
    public void getPackageId(Promise promise) {
        promise.resolve(NativeApi.getMainActivity().getPackageName());
    }

    @ReactMethod
    public static void checkPermissionNotify(Promise promise) {
        // Any non-negative result from isNotificationEnabled counts as enabled ("Y"), and a
        // negative one as "N".
        promise.resolve(UtilsSystem.isNotificationEnabled(NativeApi.getMainActivity()) >= 0 ? "Y" : "N");
    }

    @ReactMethod
    public static void permissionRequest(String permission, Promise promise) {
        // The promise is handed to the helper, which is responsible for settling it.
        UtilsSystem.doPermissionRequest(permission, promise);
    }

    /**
     * 应用退出
     */
    @ReactMethod
    public static void doExit() {
        // Ends the whole process with status 0, without finishing activities first.
        System.exit(0);
    }

    /**
     * 登入推送
     */
    @ReactMethod
    public static void doPushLogin(String key, Callback cb) {
        // The JavaScript callback goes unchanged to the push login.
        GreatPush.doLogin(key, cb);
    }

    /**
     * 清空通知
     */
    @ReactMethod
    public static void doNotifyClear() {
        GreatPush.clearNotification();
    }

    //获取系统设备信息
    @ReactMethod
    public static void getSystemMeta(Promise promise) {
        // Returns the same metadata as doSystemInit, but does not store config or start any SDK.
        // The channel comes from the UMENG_CHANNEL meta-data entry.
        String deviceSys = UtilsSystem.getSystem(NativeApi.getMainActivity());
        String channel = UtilsSystem.getAppMetaData(NativeApi.getMainActivity(), "UMENG_CHANNEL");
        String applicationId = "";
        String versionName = "";
        try {
            // applicationId is set before the lookup, so it survives a NameNotFoundException, and
            // only versionName stays "".
            applicationId = NativeApi.getMainActivity().getPackageName();
            PackageInfo packageInfo = NativeApi.getMainActivity().getPackageManager().getPackageInfo(applicationId, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        WritableMap response = Arguments.createMap();
        response.putString("deviceSys", deviceSys);
        response.putString("channel", channel);
        response.putString("versionName", versionName);
        response.putString("applicationId", applicationId);
        promise.resolve(response);
    }

    //应用初始化
    @ReactMethod
    public static void doSystemInit(final ReadableMap cfg, final Promise promise) {
        System.out.println("doSystemInit");
        // Storing cfg first lets the init steps below fall back to it through getSysConfig, and it
        // turns on the resume and pause hooks.
        NativeApiSys.sysConfig = cfg;
        String deviceSys = UtilsSystem.getSystem(NativeApi.getMainActivity());
        String channel = UtilsSystem.getAppMetaData(NativeApi.getMainActivity(), "UMENG_CHANNEL");
        String applicationId = "";
        String versionName = "";
        try {
            applicationId = NativeApi.getMainActivity().getPackageName();
            PackageInfo packageInfo = NativeApi.getMainActivity().getPackageManager().getPackageInfo(applicationId, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("版本号获取异常:" + e.getMessage());
        }
        WritableMap response = Arguments.createMap();
        // deviceKey is always null and versionApi is always 1 in this response.
        response.putString("deviceKey", null);
        response.putString("deviceSys", deviceSys);
        response.putString("channel", channel);
        response.putString("versionName", versionName);
        response.putString("applicationId", applicationId);
        response.putInt("versionApi", 1);
        // Only the presence of the key is checked, so even a false withRuntimeKey adds runtimeKey.
        if (cfg.hasKey("withRuntimeKey")) {
            RuntimeKey deviceKeyTool = new RuntimeKey();
            response.putString("runtimeKey", deviceKeyTool.get());
        }
        // The promise resolves before any SDK is initialized, so JavaScript gets the metadata even
        // if a later step fails.
        promise.resolve(response);

        //初始化友盟统计
        try {
            // Each initializer has its own try block, so one failure is printed and the later ones
            // still run.
            NativeApiUmeng.doInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化推送
        try {
            GreatPush.doInit();
            GreatPush.onActivityStart(NativeApi.getMainActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化分享
        try {
            NativeApiShare.doInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化广告
        try {
            // Loading the advert module by reflection lets this run without it on the classpath,
            // since ClassNotFoundException is caught. invoke(null) needs doInit to be a static
            // method with no arguments.
            Class clazz = Class.forName("com.ralnetix.advert.NativeApiAdvert");
            Method method = clazz.getMethod("doInit");
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取系统配置
    public static String getSysConfig(String key) {
        // Manifest meta-data wins, and sysConfig is consulted only when it is null or "". A number
        // such as 12345 comes back as "12345" via getInt. Other types leave value as null or "".
        String value = UtilsSystem.getAppMetaData(NativeApi.getMainActivity(), key);
        if (value == null || "".equals(value)) {
            if (NativeApiSys.sysConfig.hasKey(key)) {
                if (NativeApiSys.sysConfig.getType(key) == ReadableType.String) {
                    value = NativeApiSys.sysConfig.getString(key);
                } else if (NativeApiSys.sysConfig.getType(key) == ReadableType.Number) {
                    value = "" + NativeApiSys.sysConfig.getInt(key);
                }
            }
        }
        // Both an empty meta-data value and an empty config string come back as null, so callers
        // only need to test for null.
        if ("".equals(value)) {
            value = null;
        }
        System.out.println("getSysConfig2:" + key + "," + value);
        return value;
    }

    //onResume
    public static void onAppResume(Context context) {
        // Before doSystemInit has stored a config, the analytics pause and resume calls are
        // skipped.
        if (NativeApiSys.sysConfig == null) {
            return;
        }
        System.out.println("MobclickAgent.onResume");
        MobclickAgent.onResume(context);
    }

    //onPause
    public static void onAppPause(Context context) {
        if (NativeApiSys.sysConfig == null) {
            return;
        }
        System.out.println("MobclickAgent.onPause");
        MobclickAgent.onPause(context);
    }
}
