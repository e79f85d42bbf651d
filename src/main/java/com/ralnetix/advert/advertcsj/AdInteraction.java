/*
 * Loads and shows one CSJ interstitial express ad for an AdvertBean. The slot asks for one ad
 * under the bean's code id. When the ad loads, the first result receives interaction callbacks
 * that map onto the bean's lifecycle, and then render() is called. The ad is shown only from
 * onRenderSuccess. Dismissing the ad calls onFinish and then onClose, which sends the finish event
 * with any click flag set earlier.
 */
package com.ralnetix.advert.advertcsj;

import android.view.View;

import com.ralnetix.advert.AdvertBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdInteraction implements AdvertBean.AdvertInterface{
    @Override
    public void showAd(AdvertBean bean) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();

        // Uses the shared native instance created by AdBaseCSJ; the isReady check in AdBaseCSJ
        // runs before this handler is created.
        AdBaseCSJ.mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                // A load failure rejects the bean's promise with the SDK message.
                bean.onError(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad is used. A null or empty list returns without calling the
                // bean.
                if (list == null || list.size() == 0) {
                    return;
                }

                final TTNativeExpressAd mTTAd = list.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        // onFinish only logs. onClose then sends the response, so any click
                        // recorded before the dismiss is included.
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
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure rejects the promise, and the ad is never shown.
                        bean.onError(msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        bean.onReady();
                        // Showing waits for a successful render, because an express ad has no view
                        // to display until it has been rendered.
                        mTTAd.showInteractionExpressAd(bean.getActivity());
                    }
                });

                // 下载类广告
                if(mTTAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    // Download callbacks are empty, so download progress is neither logged nor
                    // sent to JavaScript.
                    mTTAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {

                        }
                    });
                }

                // render() comes after the listeners are attached, so the render callbacks and the
                // show they trigger reach the bean.
                mTTAd.render();
            }
        });
    }
}
