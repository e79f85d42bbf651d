/*
 * Loads and shows interstitial ads for the bridge, in a plain variant and a full-screen video
 * variant that share one flow. Each call builds a response map, creates an interstitial with a
 * listener, and starts loading. The listener shows the ad once it is received and resolves the
 * promise with "show" when it opens. It rejects with "NO_AD" when there is no fill and with "FAIL"
 * when rendering fails. Clicks set advert_click in the map; on close, play_finish is set and the
 * map is sent as evt_advert_finish.
 */
package com.ralnetix.advert.advertgdt;

import com.ralnetix.advert.NativeApiAdvert;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class AdInteraction {
    /**
     * The latest interstitial; each listener shows and releases only its own ad.
     */
    private static UnifiedInterstitialAD unifiedInterstitialAD;

    public static void showAd(final ReadableMap args, final Promise promise) {
        final WritableMap resp = NativeApiAdvert.boxResp(args,AdBaseGDT.VENDOR);
        String codeId=args.getString("codeIdGdt");
        // A one-slot array lets the anonymous listener reach the ad built in the same expression.
        // A local variable would not yet be assigned when the listener is created, and a later
        // call may overwrite the static field.
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = unifiedInterstitialAD = new UnifiedInterstitialAD(NativeApiAdvert.getMainActivity(), codeId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Uses ad[0] rather than the static field, so an overlapping call cannot make this
                // listener show the other ad.
                ad[0].show();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                promise.reject("NO_AD");
                // Clearing the field on every end state (no ad, close, render failure) lets the ad
                // object be released, unless a newer call has stored its own.
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }

            @Override
            public void onADOpened() {
                // The promise settles when the ad opens, not when it closes; completion is
                // reported separately through the evt_advert_finish event.
                promise.resolve("show");
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                // Stored in resp and delivered only when the close event sends the map.
                resp.putString("advert_click", "1");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                resp.putString("play_finish", "1");
                NativeApiAdvert.sendEvent("evt_advert_finish", resp);
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                promise.reject("FAIL");
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }
        });
        // Loading is asynchronous, so every later step runs in the listener callbacks.
        unifiedInterstitialAD.loadAD();


    }

    /**
     * Same flow as showAd; only the video options set before loading differ.
     */
    public static void showFullVideoAd(final ReadableMap args, final Promise promise){
        final WritableMap resp = NativeApiAdvert.boxResp(args,AdBaseGDT.VENDOR);
        String codeId=args.getString("codeIdGdt");
        final UnifiedInterstitialAD[] ad = new UnifiedInterstitialAD[1];
        ad[0] = unifiedInterstitialAD = new UnifiedInterstitialAD(NativeApiAdvert.getMainActivity(), codeId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                ad[0].show();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                promise.reject("NO_AD");
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }

            @Override
            public void onADOpened() {
                promise.resolve("show");
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {
                resp.putString("advert_click", "1");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                resp.putString("play_finish", "1");
                NativeApiAdvert.sendEvent("evt_advert_finish", resp);
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                promise.reject("FAIL");
                if (unifiedInterstitialAD == ad[0]) unifiedInterstitialAD = null;
            }
        });
        // Video starts with sound, not muted. The policy value 1 is passed straight to the SDK.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(1)
                .build();
        unifiedInterstitialAD.setVideoOption(videoOption);
        unifiedInterstitialAD.loadAD();
    }
}
