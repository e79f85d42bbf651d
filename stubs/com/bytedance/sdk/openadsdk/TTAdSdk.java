// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: its entry
// point. init answers on the main looper: success for a non-empty app id, fail otherwise. Loads
// give ads only after a successful init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static boolean initialised;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        final String appId = config.getAppId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialised = appId != null && !appId.isEmpty();
                if (initialised) {
                    callback.success();
                } else {
                    callback.fail(-1, "app id is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    static boolean isInitialised() {
        return initialised;
    }
}
