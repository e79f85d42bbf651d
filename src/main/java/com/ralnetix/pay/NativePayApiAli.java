/*
 * Runs an Alipay payment for a React Native promise on a new thread. Every entry of the SDK's
 * result map is copied into the value the promise settles with.
 */
package com.ralnetix.pay;

import com.ralnetix.base.NativeApi;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class NativePayApiAli {
    public static void doPayRequest(String action, final String orderInfo, final Promise promise) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(NativeApi.getMainActivity());
                // payV2 blocks until the pay flow ends, which is why it runs on its own thread and
                // not on the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                WritableMap map = Arguments.createMap();
                for (String key : result.keySet()) {
                    map.putString(key, result.get(key));
                }
                int resultStatus = Integer.parseInt(result.get("resultStatus"));
                // Statuses 8000 and above resolve with the map. Lower ones reject with the status
                // as code and the map's text as message, e.g. 9000 resolves and 6001 rejects with
                // code "6001".
                if (resultStatus >= 8000) {
                    promise.resolve(map);
                } else {
                    promise.reject(resultStatus + "", map.toString());
                }
            }
        };
        Thread payThread = new Thread(runnable);
        payThread.start();
    }
}
