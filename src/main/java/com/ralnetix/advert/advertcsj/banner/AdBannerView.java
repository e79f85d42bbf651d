/*
 * Shows one banner express ad inside a React Native view. setArgs reads codeId, width and height,
 * asks the SDK through AdBaseCSJ for a single banner, and passes the first ad returned to boxFeed.
 * boxFeed binds the listeners, renders the ad and schedules a retry every 1500 ms until
 * onRenderSuccess swaps the rendered view in and clears busyRender, the timestamp both paths
 * share. A click sends an evt_advert_finish event built from the args stored by setArgs.
 * requestLayout is overridden so children added after a layout pass still get measured and placed.
 */
package com.ralnetix.advert.advertcsj.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnetix.advert.NativeApiAdvert;
import com.ralnetix.advert.advertcsj.AdBaseCSJ;
import com.ralnetix.advert.advertcsj.feeds.DislikeDialog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class AdBannerView extends LinearLayout {

    public AdBannerView(Context context) {
        super(context);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the time of the latest boxFeed call, or 0 once a render has succeeded. A pending retry
     * fires only if this still equals the time that retry captured.
     */
    private long busyRender = 0;

    /**
     * Re-measures the children at this view's current size with EXACTLY specs, then lays them out
     * at the same bounds, so the view itself keeps its size.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every layout request also posts a manual measure and layout pass for the next turn of
        // the message queue, so an ad view added in onRenderSuccess gets sized and placed.
        post(measureAndLayout);
    }

    private ReadableMap args = null;

    public void setArgs(ReadableMap args) {
        // When AdBaseCSJ.isReady reports false, the method returns before storing args or loading,
        // so any banner already shown stays and args keeps its old value.
        if (!AdBaseCSJ.isReady(null)) {
            return;
        }
        this.args = args;
        String codeId = args.getString("codeId");
        // The doubles from the props are narrowed to float for the express view size the slot
        // accepts.
        float w = (float) args.getDouble("width");
        float h = (float) args.getDouble("height");

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(w, h)
                .build();
        AdBaseCSJ.mTTAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("AdBannerView ERROR:" + message);
                // A load error clears any banner this view is already showing.
                AdBannerView.this.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                System.out.println("AdBannerView Load:" + list.size());
                // An empty result leaves the current content as it is.
                if (list.size() == 0) {
                    return;
                }
                boxFeed(list.get(0));
            }
        });
    }

    /**
     * Each call stamps busyRender with the current time, renders, and posts a check 1500 ms later
     * that binds and renders the same ad again if nothing has changed the stamp. For example, a
     * call at t=1000 with success at t=1800 sets busyRender to 0, so the check at t=2500 sees 0 !=
     * 1000 and stops.
     */
    public void boxFeed(TTNativeExpressAd feed) {
        long now = System.currentTimeMillis();
        busyRender = now;
        bindAdListener(feed);
        System.out.println("AdBannerView:boxFeed");
        feed.render();
        // Render again if it has not succeeded in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Either a successful render or a newer boxFeed call changes busyRender, and that
                // cancels this retry.
                if (busyRender == now) {
                    System.out.println("AdBannerView:boxFeed Retry");
                    boxFeed(feed);
                }
            }
        }, 1500);
    }

    /**
     * Marks both advert_click and play_finish as "1" in the response built from the stored args
     * and tagged advert_csj.
     */
    private void sendClickEvent() {
        WritableMap ret = NativeApiAdvert.boxResp(args, "advert_csj");
        ret.putString("advert_click", "1");
        ret.putString("play_finish", "1");
        System.out.println("AdBanner:sendClickEvent," + ret.toString());
        NativeApiAdvert.sendEvent("evt_advert_finish", ret);
    }

    /**
     * Routes a successful render into this layout and clicks into sendClickEvent. A download
     * listener is attached only to download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                System.out.println("AdBanner:onAdClicked");
                sendClickEvent();
            }
            @Override
            public void onAdShow(View view, int type) {
                System.out.println("AdBannerView onAdShow:" + type);
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("AdBannerView onRenderFail:" + msg);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Removes the previous content first, so the layout holds one ad view at a time.
                // Resetting busyRender afterwards stops the pending retry.
                AdBannerView.this.removeAllViews();
                AdBannerView.this.addView(view);
                System.out.println("AdBannerView onRenderSuccess:" + width + "," + height);
                busyRender = 0;
            }
        });
        // dislike
        bindDislike(ad, false);
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() { }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) { }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) { }
            @Override
            public void onInstalled(String fileName, String appName) { }
        });

    }

    /**
     * When customDislike is false, nothing is bound. When it is true, the method returns early if
     * the ad has no filter words; otherwise a chosen item in either the DislikeDialog or the
     * main-activity dislike callback clears this view.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customDislike) {
        if (customDislike) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null ||
                    dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            DislikeDialog dislikeDialog = new DislikeDialog(NativeApiAdvert.getContext(), dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    AdBannerView.this.removeAllViews();
                }
            });

            ad.setDislikeCallback(NativeApiAdvert.getMainActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    AdBannerView.this.removeAllViews();
                }
                @Override
                public void onCancel() { }
                @Override
                public void onShow() { }
            });
        }
    }

}
