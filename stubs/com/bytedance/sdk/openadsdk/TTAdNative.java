// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: the loader of
// ads. Every answer is posted to the main looper. A slot with a code id, after a successful init,
// gets its ads; otherwise the listener's onError answers (-1 not initialised, -2 no code id).
// Test hooks: setSplashLoadMillis(), a splash ad slower than its timeout answers onTimeout;
// setNoFill(), express loads answer an empty list, as the server does when it has no ad to fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class TTAdNative {
    private static long splashLoadMillis;
    private static boolean noFill;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    /** Test hook: how long a splash ad takes to arrive, in main-looper time; 0 by default. */
    public static void setSplashLoadMillis(long millis) {
        splashLoadMillis = millis;
    }

    /** Test hook: whether express loads answer an empty list (no fill); false by default. */
    public static void setNoFill(boolean noFill) {
        TTAdNative.noFill = noFill;
    }

    /** An ad that would arrive after the timeout (ms) gives onTimeout at the timeout instead. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (refused(slot, listener::onError)) return;
        if (splashLoadMillis > timeout) {
            main.postDelayed(listener::onTimeout, timeout);
            return;
        }
        final TTSplashAd ad = new TTSplashAd(context);
        main.postDelayed(() -> listener.onSplashAdLoad(ad), splashLoadMillis);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (refused(slot, listener::onError)) return;
        final TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        main.post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (refused(slot, listener::onError)) return;
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        main.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        if (refused(slot, listener::onError)) return;
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; !noFill && i < Math.max(1, slot.getAdCount()); i++) {
            ads.add(new TTNativeExpressAd(context, slot.getExpressWidth(), slot.getExpressHeight()));
        }
        main.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    /** Posts onError and answers true when this slot can't have an ad. */
    private boolean refused(AdSlot slot, BiConsumer<Integer, String> onError) {
        final int code;
        final String message;
        if (!TTAdSdk.isInitialised()) {
            code = -1;
            message = "sdk not initialised";
        } else if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
            code = -2;
            message = "code id is empty";
        } else {
            return false;
        }
        main.post(() -> onError.accept(code, message));
        return true;
    }
}
