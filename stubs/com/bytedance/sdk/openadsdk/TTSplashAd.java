// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: a splash ad, a
// plain View. All callbacks run on the main looper: when the view first gets a window, onAdShow,
// and a countdown of COUNTDOWN_MILLIS starts that ends in onAdTimeOver; skip() ends it early with
// onAdSkip; a click on the view gives onAdClicked. Test hooks: lastShown(), performClick(), skip().
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.Consumer;

public class TTSplashAd {
    /** How long a shown splash ad counts down before onAdTimeOver, in main-looper time. */
    public static final long COUNTDOWN_MILLIS = 5000;
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private static TTSplashAd lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;
    private boolean shown;
    private boolean ended;

    private final Runnable timeOver = () -> {
        ended = true;
        if (listener != null) listener.onAdTimeOver();
    };

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context) {
        view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) return;
                shown = true;
                lastShown = TTSplashAd.this;
                tell(l -> l.onAdShow(view, INTERACTION_TYPE_LANDING_PAGE));
                main.postDelayed(timeOver, COUNTDOWN_MILLIS);
            }
        };
        view.setOnClickListener(v -> {
            if (!ended) tell(l -> l.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE));
        });
    }

    /** The splash ad shown (its view attached to a window) most recently. */
    public static TTSplashAd lastShown() {
        return lastShown;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Test hook: the user taps the ad. */
    public void performClick() {
        view.performClick();
    }

    /** Test hook: the user taps "skip" on the shown ad. */
    public void skip() {
        if (!shown || ended) return;
        ended = true;
        main.removeCallbacks(timeOver);
        tell(AdInteractionListener::onAdSkip);
    }

    private void tell(Consumer<AdInteractionListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
