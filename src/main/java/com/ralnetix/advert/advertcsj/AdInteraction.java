package com.ralnetix.advert.advertcsj;

import android.view.View;

import com.ralnetix.advert.AdvertBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * CSJ interstitial: the express ad is loaded, rendered, and shown only after a successful render.
 */
public class AdInteraction implements AdvertBean.AdvertInterface{
    @Override
    public void showAd(AdvertBean bean) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();

        AdBaseCSJ.mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int i, String s) {
                bean.onError(s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty load result returns without settling the promise, so the caller's
                // promise never settles.
                if (list == null || list.size() == 0) {
                    return;
                }

                final TTNativeExpressAd mTTAd = list.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        // Dismiss counts as both finish and close, and close is what emits the
                        // finish event.
                        bean.onFinish();
                        bean.onClose();
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        bean.onClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        bean.onShow();
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        bean.onError(s);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        bean.onReady();
                        // Showing only in onRenderSuccess keeps the user from seeing an ad that
                        // hasn't rendered.
                        mTTAd.showInteractionExpressAd(bean.getActivity());
                    }
                });

                // 下载类广告
                if(mTTAd.getInteractionType() == 4){
                    // The download callbacks are empty and have no effect on bean state.
                    mTTAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {

                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {

                        }

                        @Override
                        public void onInstalled(String s, String s1) {

                        }
                    });
                }

                // Render has to come after the listener is set, or its render callbacks are lost.
                mTTAd.render();
            }
        });
    }
}
