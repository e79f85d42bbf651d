// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: a rewarded
// video, played for VIDEO_MILLIS of main-looper time (no screen of its own). All callbacks run on
// the main looper: showRewardVideoAd gives onAdShow; at the end of the video onVideoComplete,
// then onRewardVerify; the user's acts give onAdVideoBarClick, onSkippedVideo (the video stops,
// no reward) and onAdClose. Test hooks: lastShown(), performClick(), skip(), close().
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class TTRewardVideoAd {
    /** How long the video plays, in main-looper time. */
    public static final long VIDEO_MILLIS = 15000;

    private static TTRewardVideoAd lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardAdInteractionListener listener;
    private boolean shown;
    private boolean playing;
    private boolean closed;

    private final Runnable playedToEnd = () -> {
        playing = false;
        if (listener == null) return;
        listener.onVideoComplete();
        // No reward name or amount is set on the slot, so none is given.
        listener.onRewardVerify(true, 0, "", 0, "");
    };

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        /**
         * This stub never calls onVideoError; the real SDK calls it when the video fails to play.
         */
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    /** The rewarded video shown most recently. */
    public static TTRewardVideoAd lastShown() {
        return lastShown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in's ads never download an app, so this listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** An ad plays once; a second call does nothing. */
    public void showRewardVideoAd(Activity activity) {
        if (shown) return;
        shown = true;
        playing = true;
        lastShown = this;
        tell(RewardAdInteractionListener::onAdShow);
        main.postDelayed(playedToEnd, VIDEO_MILLIS);
    }

    /** Test hook: the user taps the ad's bar. */
    public void performClick() {
        if (shown && !closed) tell(RewardAdInteractionListener::onAdVideoBarClick);
    }

    /** Test hook: the user skips the playing video. */
    public void skip() {
        if (!playing || closed) return;
        playing = false;
        main.removeCallbacks(playedToEnd);
        tell(RewardAdInteractionListener::onSkippedVideo);
    }

    /** Test hook: the user closes the ad; a video still playing stops there. */
    public void close() {
        if (!shown || closed) return;
        closed = true;
        playing = false;
        main.removeCallbacks(playedToEnd);
        tell(RewardAdInteractionListener::onAdClose);
    }

    private void tell(Consumer<RewardAdInteractionListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
