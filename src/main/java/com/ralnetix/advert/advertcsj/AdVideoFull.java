/*
 * Loads a CSJ full-screen video for an AdvertBean and shows it as soon as loading completes, using
 * the same portrait orientation value as the reward handler. The ad's interaction callbacks map
 * onto the bean: onAdShow resolves the promise, onAdVideoBarClick and onSkippedVideo add flags,
 * and onAdClose sends the finish event. The cached callbacks only log readiness.
 */
package com.ralnetix.advert.advertcsj;

import com.ralnetix.advert.AdvertBean;
import com.ralnetix.advert.NativeApiAdvert;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class AdVideoFull implements AdvertBean.AdvertInterface {
    @Override
    public void showAd(final AdvertBean bean) {

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .build();

        AdBaseCSJ.mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                bean.onError(message);
            }

            // Both cached overloads only log "ready"; showing does not wait for either of them.
            @Override
            public void onFullScreenVideoCached() {
                bean.onReady();
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                bean.onReady();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd mttFullVideoAd) {
                // The listener is attached before showFullScreenVideoAd, so the show callback
                // reaches the bean.
                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        bean.onShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        bean.onClick();
                    }

                    @Override
                    public void onAdClose() {
                        // The finish event is sent here, so clicks or skips recorded after the
                        // close are not reported.
                        bean.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        bean.onFinish();
                    }

                    @Override
                    public void onSkippedVideo() {
                        bean.onSkip();
                    }
                });
                // Shows on the main activity, the same activity that bean.getActivity() returns.
                mttFullVideoAd.showFullScreenVideoAd(NativeApiAdvert.getMainActivity());
            }
        });
    }
}
