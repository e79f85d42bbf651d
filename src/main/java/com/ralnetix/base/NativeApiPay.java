/*
 * Forwards a payment request to a class that is loaded by name at run time and chosen by
 * channelType. The string "WX" selects com.ralnetix.pay.NativePayApiWx, and any other value, null
 * included, selects com.ralnetix.pay.NativePayApiAli.
 */
package com.ralnetix.base;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

public class NativeApiPay extends ReactContextBaseJavaModule {
    public NativeApiPay(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    public static final String NAME = "NativeApiPay";
    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public static void doPayRequest(String channelName,String orderInfo,String channelType,Promise promise){
        try {
            String className = "com.ralnetix.pay.NativePayApi";
            if("WX".equals(channelType)){
                className += "Wx";
            }else{
                className += "Ali";
            }
            // If no class has that name, the ClassNotFoundException is caught below and the
            // promise is rejected.
            Class apiClass = Class.forName(className);
            Method doPayRequest = apiClass.getMethod("doPayRequest",
                    String.class,String.class,Promise.class);
            // The target is static and takes (action, orderInfo, promise): the channel name and
            // the order string. The target settles the promise.
            doPayRequest.invoke(null,channelName,orderInfo,promise);
        }catch (Exception e){
            // A lookup failure rejects the promise here. An exception thrown inside the target
            // arrives wrapped in InvocationTargetException and is rejected the same way.
            promise.reject(e);
        }
    }

}
