// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: a full-screen
// video, played for VIDEO_MILLIS of main-looper time (no screen of its own). All callbacks run on
// the main looper: showFullScreenVideoAd gives onAdShow; at the end of the video onVideoComplete;
// the user's acts give onAdVideoBarClick, onSkippedVideo (the video stops) and onAdClose.
// Test hooks: lastShown(), performClick(), skip(), close().
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class TTFullScreenVideoAd {
    /** How long the video plays, in main-looper time. */
    public static final long VIDEO_MILLIS = 15000;

    private static TTFullScreenVideoAd lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    private boolean playing;
    private boolean closed;

    private final Runnable playedToEnd = () -> {
        playing = false;
        if (listener != null) listener.onVideoComplete();
    };

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    /** The full-screen video shown most recently. */
    public static TTFullScreenVideoAd lastShown() {
        return lastShown;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** An ad plays once; a second call does nothing. */
    public void showFullScreenVideoAd(Activity activity) {
        // The activity argument is ignored here; the real SDK uses it to show the video.
        if (shown) return;
        shown = true;
        playing = true;
        lastShown = this;
        tell(FullScreenVideoAdInteractionListener::onAdShow);
        main.postDelayed(playedToEnd, VIDEO_MILLIS);
    }

    /** Test hook: the user taps the ad's bar. */
    public void performClick() {
        if (shown && !closed) tell(FullScreenVideoAdInteractionListener::onAdVideoBarClick);
    }

    /** Test hook: the user skips the playing video. */
    public void skip() {
        if (!playing || closed) return;
        playing = false;
        main.removeCallbacks(playedToEnd);
        tell(FullScreenVideoAdInteractionListener::onSkippedVideo);
    }

    /** Test hook: the user closes the ad; a video still playing stops there. */
    public void close() {
        if (!shown || closed) return;
        closed = true;
        playing = false;
        main.removeCallbacks(playedToEnd);
        tell(FullScreenVideoAdInteractionListener::onAdClose);
    }

    private void tell(Consumer<FullScreenVideoAdInteractionListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
