/*
 * Sends named device events to JavaScript through the stored React context, either with a map the
 * caller built or with one made from string key/value arguments.
 */
package com.ralnetix.base.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitter {
    ReactApplicationContext reactContext;
    public EventEmitter(ReactApplicationContext reactContext){
        this.reactContext = reactContext;
    }

    public void raiseEvent(String eventName,String... args) {
        WritableMap params = Arguments.createMap();
        // Arguments are read in pairs, so ("a","1","b","2") gives {a:"1", b:"2"}; an odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for(int i=0;i<args.length;i=i+2){
            params.putString(args[i],args[i+1]);
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
    public void raiseEvent(String eventName,WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
