/*
 * Registers one view manager, EditTextViewManager, with React Native and no native modules.
 * createNativeModules serves only to store the application context in a static field. The static
 * sendEvent uses that field to emit device events to JavaScript, and drops events while the field
 * is still null.
 */
package com.ralnetix.base.react;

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

public class GreatPackage implements ReactPackage {
    /**
     * Static, so every instance and caller shares it, and the context from the latest
     * createNativeModules call replaces any earlier one.
     */
    private static ReactApplicationContext reactApplicationContext;
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // The returned list stays empty; storing the context is the call's only effect.
        List<NativeModule> modules = new ArrayList<>();
        GreatPackage.reactApplicationContext = reactApplicationContext;
        return modules;
    }

    /**
     * Access the values initialized by module package
     */
    public static ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    /**
     * Send event back to React Native app
     * @param eventName Name of the event
     * @param params Event params
     */
    public static void sendEvent(String eventName,  @Nullable WritableMap params) {
        // Events sent before the context is stored are ignored without error.
        if (reactApplicationContext == null) {
            return;
        }

        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        List<ViewManager> managers = new ArrayList<>();
        // A fresh manager is built on each call.
        managers.add(new EditTextViewManager());
        return managers;
    }
}
