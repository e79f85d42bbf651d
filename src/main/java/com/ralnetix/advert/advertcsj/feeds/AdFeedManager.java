/*
 * Pools feed express ads for one ad slot so that several AdFeedView instances can share the loads.
 * A view that asks for an ad takes the oldest cached one or joins a waiting queue. Each request
 * then tops up the cache through chained loads of three ads. isBusy guards the chain so only one
 * runs at a time. Loaded ads go to waiting views first, in the order they asked, and the rest go
 * into the cache.
 */
package com.ralnetix.advert.advertcsj.feeds;

import com.ralnetix.advert.advertcsj.AdBaseCSJ;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

public class AdFeedManager {

    private AdSlot adSlot;
    private ArrayList<TTNativeExpressAd> feedCaches = new ArrayList<TTNativeExpressAd>();
    private ArrayList<AdFeedView> viewsWaiting = new ArrayList<AdFeedView>();
    /**
     * Stays true while a load chain is running and returns to false on an error or when the chain
     * ends.
     */
    private boolean isBusy = false;
    /**
     * Sets the cache size the load chain aims for, 5 by default, and can be overridden by
     * cacheSize in the args.
     */
    private int sizeCache = 5;

    public AdFeedManager(ReadableMap args) {
        String codeId = args.getString("codeId");
        float w = (float) args.getDouble("width");
        float h = (float) args.getDouble("height");
        if (args.hasKey("cacheSize")) {
            sizeCache = args.getInt("cacheSize");
        }

        adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(w, h)
                .setImageAcceptedSize(640,320)
                .build();
    }

    /**
     * Serves from the front of the cache, or queues the view, and then starts a load chain if the
     * cache is below sizeCache and no chain is running. For example, with one cached ad and
     * sizeCache 5, the view gets that ad, the cache drops to 0, and loading starts.
     */
    public void boxFeedForView(AdFeedView view) {
        if (feedCaches.size() > 0) {
            TTNativeExpressAd cached = feedCaches.get(0);
            feedCaches.remove(0);
            view.boxFeed(cached);
        } else {
            viewsWaiting.add(view);
        }
        if (feedCaches.size() < sizeCache) {
            if (isBusy) {
                return;
            }
            loadFeeds();
        }
    }

    private void loadFeeds() {
        // Returning here leaves isBusy false, so the next request tries to load again.
        if (!AdBaseCSJ.isReady(null)) {
            return;
        }
        isBusy = true;
        AdBaseCSJ.mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("AdFeedView ERROR:" + message);
                isBusy = false;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                for (int i = 0; i < list.size(); i++) {
                    TTNativeExpressAd item = list.get(i);
                    // Views that are waiting are served before anything goes into the cache.
                    if (viewsWaiting.size() > 0) {
                        AdFeedView view = viewsWaiting.get(0);
                        viewsWaiting.remove(0);
                        view.boxFeed(item);
                    } else {
                        // 如果超过显示数量就扔了吧
                        if (feedCaches.size() < 20) {
                            // Reached only while fewer than 20 ads are cached; any other surplus
                            // ad from this batch is dropped.
                            feedCaches.add(item);
                        }
                    }
                }
                System.out.println("AdFeedView Load:" + list.size() + ",total:" + feedCaches.size());
                // Keeps loading until the cache reaches sizeCache; a load error or an empty answer
                // (no fill) ends the chain until the next request.
                if (list.size() > 0 && feedCaches.size() < sizeCache) {
                    loadFeeds();
                } else {
                    isBusy = false;
                }
            }
        });
    }

}
