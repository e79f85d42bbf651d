// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: a rewarded
// video, played for VIDEO_MILLIS of main-looper time (no screen of its own). All callbacks run on
// the main looper: loadAD gives onADLoad, onVideoCached, or onError; showAD gives onADShow,
// onADExpose; at the end of the video onReward (its "transId"), then onVideoComplete; the user's
// acts give onADClick and onADClose (a video still playing stops there, unrewarded).
// Test hooks: lastShown(), performClick(), close().
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    /** How long the video plays, in main-looper time. */
    public static final long VIDEO_MILLIS = 15000;

    private static RewardVideoAD lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private boolean closed;

    private final Runnable playedToEnd = this::finishVideo;

    /**
     * volumeOn is ignored here; in the SDK it sets whether the video starts with sound.
     */
    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.codeId = codeId;
        this.listener = listener;
    }

    /** The rewarded video shown most recently. */
    public static RewardVideoAD lastShown() {
        return lastShown;
    }

    public void loadAD() {
        final AdError error = GDTAdSdk.refusal(codeId);
        main.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Shows a loaded ad once; otherwise does nothing. */
    public void showAD(Activity activity) {
        if (!loaded || shown) return;
        shown = true;
        lastShown = this;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
        main.postDelayed(playedToEnd, VIDEO_MILLIS);
    }

    /** Test hook: the user taps the ad. */
    public void performClick() {
        if (shown && !closed) main.post(listener::onADClick);
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        if (!shown || closed) return;
        closed = true;
        main.removeCallbacks(playedToEnd);
        main.post(listener::onADClose);
    }

    private void finishVideo() {
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        listener.onReward(reward);
        listener.onVideoComplete();
    }
}
