/*
 * Loads a rewarded video and shows it on the main activity as soon as it loads. The promise
 * resolves with "show" when the video appears and rejects with "error" on an SDK error. Clicks and
 * video completion are marked in the response map, which is sent as evt_advert_finish when the ad
 * closes.
 */
package com.ralnetix.advert.advertgdt;

import com.ralnetix.advert.NativeApiAdvert;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class AdVideoReward {
    private static RewardVideoAD rewardVideoAD;

    public static void showAd(final ReadableMap args, final Promise promise,  ReactApplicationContext context) {
        final WritableMap  resp = NativeApiAdvert.boxResp(args,AdBaseGDT.VENDOR);
        String codeId=args.getString("codeIdGdt");
        // A one-slot array lets the listener reach its own ad even after another call has replaced
        // the static field.
        final RewardVideoAD[] ad = new RewardVideoAD[1];
        ad[0] = rewardVideoAD = new RewardVideoAD(NativeApiAdvert.getContext(), codeId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ad[0].showAD(NativeApiAdvert.getMainActivity());
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                promise.resolve("show");
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onADClick() {
                resp.putString("advert_click","1");
            }

            @Override
            public void onVideoComplete() {
                // Set only when playback completes, so a video closed early reaches the finish
                // event without play_finish.
                resp.putString("play_finish","1");
            }

            @Override
            public void onADClose() {
                // The finish event fires on every close, completed or not; the receiver checks
                // play_finish and advert_click in the map.
                NativeApiAdvert.sendEvent("evt_advert_finish",resp);
                if (rewardVideoAD == ad[0]) rewardVideoAD = null;
            }

            @Override
            public void onError(AdError adError) {
                promise.reject("error");
            }
        }, true);
        rewardVideoAD.loadAD();


    }


}
