package com.ralnetix.base;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;

import javax.annotation.Nonnull;

/**
 * Pay bridge. The channel implementation is found by reflection at run time, so the build links no
 * pay library.
 */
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

    /**
     * Any channelType other than "WX" selects the "Ali" class. A missing class or method is
     * reported through promise.reject.
     */
    @ReactMethod
    public static void doPayRequest(String channelName,String payS,String channelType,Promise promise){
        try {
            String cls = "com.ralnetix.pay.NativePayApi";
            if("WX".equals(channelType)){
                cls += "Wx";
            }else{
                cls += "Ali";
            }
            Class apiCls = Class.forName(cls);
            Method doPayRequest = apiCls.getMethod("doPayRequest",
                    new Class[]{String.class,String.class,Promise.class});
            // The target is static and takes (action, orderInfo, promise): the channel name and
            // the order string. The target settles the promise.
            doPayRequest.invoke(null,channelName,payS,promise);
        }catch (Exception e){
            promise.reject(e);
        }
    }

}
