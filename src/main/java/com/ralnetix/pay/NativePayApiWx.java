package com.ralnetix.pay;

import com.facebook.react.bridge.Promise;

/**
 * The action, order and promise are ignored, so the promise is never settled.
 */
public class NativePayApiWx {


    public static void doPayRequest(String action, String orderInfo, Promise promise) {
    }
}
