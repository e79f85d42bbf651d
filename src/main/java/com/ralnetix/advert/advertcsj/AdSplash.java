/*
 * Loads a CSJ splash ad for an AdvertBean and, once it arrives, places the ad's view in an
 * AdvertSplashView dialog and shows it. The advertSplashView field is shared by this handler's
 * callbacks: it is created on load, and cleared when the ad is skipped or its time is over, or on
 * error or timeout. Skip and time-over call onFinish and onClose, which send the finish event,
 * while load errors and timeouts reject the bean's promise.
 */
package com.ralnetix.advert.advertcsj;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.ralnetix.advert.AdvertBean;
import com.ralnetix.advert.AdvertSplashView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

public class AdSplash implements AdvertBean.AdvertInterface {
    /**
     * Holds the dialog for the current ad only. AdBaseCSJ creates a new AdSplash per request, so
     * requests never share it.
     */
    private AdvertSplashView advertSplashView;

    @Override
    public void showAd(AdvertBean bean) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The 3000 passed after the listener is the load timeout in milliseconds; when it passes,
        // onTimeout runs.
        AdBaseCSJ.mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // The dialog is created only in onSplashAdLoad, so it is usually still null here.
                // The check also covers the case where one exists.
                if (advertSplashView != null) {
                    advertSplashView.dismiss();
                    advertSplashView = null;
                }
                bean.onError(message);
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (advertSplashView != null) {
                    advertSplashView.dismiss();
                    advertSplashView = null;
                }
                // A timeout rejects with the fixed message "TIMEOUT" rather than an SDK message.
                bean.onError("TIMEOUT");
            }

            @MainThread
            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                // A null ad returns without calling the bean.
                if (ad == null) return;

                bean.onReady();

                // The dialog and view work is posted to the UI thread. When this callback is
                // already on that thread, runOnUiThread runs the block immediately.
                bean.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advertSplashView = new AdvertSplashView();
                advertSplashView.getContainer().addView(ad.getSplashView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        bean.onClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        bean.onShow();
                    }

                    @Override
                    public void onAdSkip() {
                        // The skip flag is set before onClose, so the event sent by onClose
                        // reports the skip.
                        bean.onSkip();
                        bean.onFinish();
                        bean.onClose();
                        if (advertSplashView != null) {
                            advertSplashView.dismiss();
                            advertSplashView = null;
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        // Same close sequence as a skip, but without the skip flag, so JavaScript
                        // can tell the two apart.
                        bean.onFinish();
                        bean.onClose();
                        if (advertSplashView != null) {
                            advertSplashView.dismiss();
                            advertSplashView = null;
                        }
                    }
                });
                // The dialog is shown only after the ad view and listener are in place.
                advertSplashView.show();
                    }
                });
            }
        }, 3000);
    }
}
