// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: an
// interstitial ad (no screen of its own). All callbacks run posted on the main looper: loadAD gives
// onADReceive, onVideoCached (when a VideoOption was set), onRenderSuccess, or onNoAD; show gives
// onADOpened, onADExposure; the user's acts give onADClicked and onADClosed.
// Test hooks: lastShown(), performClick(), close().
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private static UnifiedInterstitialAD lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private VideoOption videoOption;
    private boolean received;
    private boolean shown;
    private boolean closed;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The interstitial shown most recently. */
    public static UnifiedInterstitialAD lastShown() {
        return lastShown;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.refusal(codeId);
        main.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            received = true;
            listener.onADReceive();
            if (videoOption != null) listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    /** Shows a received ad once; otherwise does nothing. */
    public void show() {
        if (!received || shown) return;
        shown = true;
        lastShown = this;
        main.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    /** Test hook: the user taps the ad. */
    public void performClick() {
        if (shown && !closed) main.post(listener::onADClicked);
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        if (!shown || closed) return;
        closed = true;
        main.post(listener::onADClosed);
    }
}
