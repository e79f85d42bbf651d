// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * The context a view is made in: the activity's, sharing the app context's JS side.
 */
public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactContext, Context base) {
        super(base, reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class));
        setCurrentActivity(reactContext.getCurrentActivity());
    }
}
