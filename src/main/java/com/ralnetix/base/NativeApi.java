/*
 * Registers the app's native bridge modules with React Native and serves as a static hub for them.
 * createNativeModules captures the ReactApplicationContext in a static field before building the
 * modules, so sendEvent, getAppIcon and getAppName work only after React has called it.
 * getMainActivity, getAppNameString and isDebug instead read MainActivity's statics, which are set
 * in its onCreate. No JS modules or view managers are supplied.
 */
package com.ralnetix.base;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class NativeApi implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Stored before the modules are constructed, so each module can reach it through
        // getApplicationContext from its constructor onward.
        reactApplicationContext = reactContext;
        modules.add(new NativeApiCloud(reactApplicationContext));
        modules.add(new NativeApiFile(reactApplicationContext));
        modules.add(new NativeApiGeo(reactApplicationContext));
        modules.add(new NativeApiPay(reactApplicationContext));
        modules.add(new NativeApiShare(reactApplicationContext));
        modules.add(new NativeApiSqlite(reactApplicationContext));
        modules.add(new NativeApiSys(reactApplicationContext));
        modules.add(new NativeApiUmeng(reactApplicationContext));
        return modules;
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    /**
     * Null until createNativeModules runs, and replaced on each later call.
     */
    private static ReactApplicationContext reactApplicationContext = null;

    public static ReactApplicationContext getApplicationContext() {
        return reactApplicationContext;
    }

    public static MainActivity getMainActivity() {
        return MainActivity.activity;
    }

    public static Intent getIntent4Main(Context osContext) {
        return new Intent(osContext, MainActivity.class);
    }

    public static boolean isDebug() {
        return MainActivity.isDebug;
    }

    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        System.out.println("sendEvent:" + eventName + "," + String.valueOf(params));
        // Before the React context exists, the event is only logged and then dropped, not queued.
        if (reactApplicationContext == null) return;
        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * getIdentifier finds the mipmap resource named "icon" by name and returns 0 when none exists;
     * getAppName does the same for the "app_name" string.
     */
    public static int getAppIcon() {
        return reactApplicationContext.getResources().getIdentifier("icon", "mipmap", reactApplicationContext.getPackageName());
    }

    public static int getAppName() {
        return reactApplicationContext.getResources().getIdentifier("app_name", "string", reactApplicationContext.getPackageName());
    }

    /**
     * Needs both MainActivity.activity and the React context; if either is null, a
     * NullPointerException is thrown.
     */
    public static String getAppNameString() {
        return NativeApi.getMainActivity().getString(getAppName());
    }

    public static String getCodePushHost() {
        return "http://codepush-host.example:3000";
    }

}
