// Stand-in for React Native (its bridge needs native libraries and a JS engine, so it cannot run on the JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;
    private Activity currentActivity;

    public ReactContext(Context base) {
        this(base, new DeviceEventManagerModule.RCTDeviceEventEmitter());
    }

    protected ReactContext(Context base, DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter) {
        super(base);
        this.eventEmitter = eventEmitter;
    }

    /** The JS side: only the device event emitter is there. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Other interfaces throw ClassCastException here, unlike React Native.
        return jsInterface.cast(eventEmitter);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
