/*
 * Shows one feed express ad in a React Native view. It takes ads from an AdFeedManager that every
 * AdFeedView with the same codeId shares through a static map. setArgs registers the view with
 * that manager, which calls boxFeed at once from its cache or later when a load arrives. boxFeed
 * renders the ad and retries every 1500 ms until onRenderSuccess puts the rendered view in place
 * and clears busyRender. A click sends an evt_advert_finish event built from the stored args.
 */
package com.ralnetix.advert.advertcsj.feeds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnetix.advert.NativeApiAdvert;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;

public class AdFeedView extends LinearLayout {

    /**
     * The map is static and keyed only by codeId. The args of the first view with a given codeId
     * therefore fix width, height and cacheSize for every later view with that codeId.
     */
    private static HashMap<String, AdFeedManager> adFeedManagers = new HashMap<String, AdFeedManager>();

    public AdFeedView(Context context) {
        super(context);
    }

    public AdFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the time of the latest boxFeed call, or 0 after a successful render. A retry fires
     * only if this still matches the time it captured.
     */
    private long busyRender = 0;
    private ReadableMap args = null;

    /**
     * Re-measures the children at the current size with EXACTLY specs and lays them out at the
     * same bounds.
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
        // Posting the pass lets a child added in onRenderSuccess be measured and placed without a
        // new layout from the parent.
        post(measureAndLayout);
    }

    /**
     * There is no readiness check here; the manager checks in loadFeeds, so the view still queues
     * for an ad. Each call makes a new request, so setting args again can deliver a second ad, and
     * whichever renders last is the one shown.
     */
    public void setArgs(ReadableMap args) {
        this.args = args;
        String codeId = args.getString("codeId");
        AdFeedManager manager = adFeedManagers.get(codeId);
        if (manager == null) {
            manager = new AdFeedManager(args);
            adFeedManagers.put(codeId, manager);
        }
        manager.boxFeedForView(this);
    }

    /**
     * Called by AdFeedManager with a cached or newly loaded ad. It stamps busyRender, renders the
     * ad, and 1500 ms later binds and renders the same ad again unless a success or a newer call
     * has changed the stamp. For example, a call at t=5000 that never succeeds retries at about
     * t=6500, t=8000 and so on.
     */
    public void boxFeed(TTNativeExpressAd feed) {
        long now = System.currentTimeMillis();
        busyRender = now;
        bindAdListener(feed);
        System.out.println("AdFeedView:boxFeed");
        feed.render();
        // Render again if it has not succeeded in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A successful render or a later boxFeed changes busyRender, and that cancels this
                // retry.
                if (busyRender == now) {
                    System.out.println("AdFeedView:boxFeed Retry");
                    boxFeed(feed);
                }
            }
        }, 1500);
    }

    /**
     * Reports the click from the stored args, tagged advert_csj, with advert_click and play_finish
     * both set to "1".
     */
    private void sendClickEvent() {
        WritableMap ret = NativeApiAdvert.boxResp(args, "advert_csj");
        ret.putString("advert_click", "1");
        ret.putString("play_finish", "1");
        NativeApiAdvert.sendEvent("evt_advert_finish", ret);
    }

    /**
     * Routes a successful render into this layout and clicks into sendClickEvent. Only
     * download-type ads get a download listener.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                System.out.println("AdFeedView onAdClicked:" + type);
                sendClickEvent();
            }
            @Override
            public void onAdShow(View view, int type) {
                System.out.println("AdFeedView onAdShow:" + type);
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
                System.out.println("AdFeedView onRenderFail:" + msg);
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Removing the old content first keeps one ad view in the layout. Clearing
                // busyRender then stops the pending retry.
                AdFeedView.this.removeAllViews();
                AdFeedView.this.addView(view);
                System.out.println("AdFeedView onRenderSuccess:" + width + "," + height);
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
     * When customDislike is false, nothing is bound. When it is true and the ad has filter words,
     * a chosen item in either the dialog or the main-activity callback clears this view.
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
                    AdFeedView.this.removeAllViews();
                }
            });

            ad.setDislikeCallback(NativeApiAdvert.getMainActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    AdFeedView.this.removeAllViews();
                }
                @Override
                public void onCancel() { }
                @Override
                public void onShow() { }
            });
        }
    }

}
