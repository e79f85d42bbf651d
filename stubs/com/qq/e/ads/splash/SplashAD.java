// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: a splash ad,
// a plain View put into the container given to showAd. All callbacks run on the main looper:
// fetchAdOnly gives onADLoaded, or onNoAD; when the view first gets a window, onADPresent,
// onADExposure, onADTick(COUNTDOWN_MILLIS), a tick each second, and at the end onADDismissed;
// skip() ends it early with onADDismissed; a click on the view gives onADClicked.
// Test hooks: lastShown(), performClick(), skip().
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** How long a shown splash ad counts down before onADDismissed, in main-looper time. */
    public static final long COUNTDOWN_MILLIS = 5000;
    /** A fetched ad may be shown for this long. */
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private static SplashAD lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final SplashADListener listener;
    private final View view;
    private boolean loaded;
    private boolean shown;
    private boolean ended;
    private long millisLeft = COUNTDOWN_MILLIS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            millisLeft -= 1000;
            if (millisLeft > 0) {
                listener.onADTick(millisLeft);
                main.postDelayed(this, 1000);
            } else {
                ended = true;
                listener.onADDismissed();
            }
        }
    };

    /**
     * fetchDelay is ignored here; in the SDK it caps how long a fetch may wait for an ad.
     */
    public SplashAD(Activity activity, String codeId, SplashADListener listener, int fetchDelay) {
        this.codeId = codeId;
        this.listener = listener;
        view = new View(activity) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) return;
                shown = true;
                lastShown = SplashAD.this;
                main.post(() -> {
                    listener.onADPresent();
                    listener.onADExposure();
                    listener.onADTick(millisLeft);
                    main.postDelayed(tick, 1000);
                });
            }
        };
        view.setOnClickListener(v -> {
            if (!ended) main.post(listener::onADClicked);
        });
    }

    /** The splash ad shown (its view attached to a window) most recently. */
    public static SplashAD lastShown() {
        return lastShown;
    }

    public void fetchAdOnly() {
        final AdError error = GDTAdSdk.refusal(codeId);
        main.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MILLIS);
        });
    }

    /** Puts a fetched ad into the container, once; it shows when the container is on screen. */
    public void showAd(ViewGroup container) {
        if (!loaded || view.getParent() != null) return;
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Test hook: the user taps the ad. */
    public void performClick() {
        view.performClick();
    }

    /** Test hook: the user taps "skip" on the shown ad. */
    public void skip() {
        if (!shown || ended) return;
        ended = true;
        main.removeCallbacks(tick);
        main.post(listener::onADDismissed);
    }
}
