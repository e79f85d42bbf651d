/*
 * Entry points that the React Native side calls to set up the ad SDK and show ads. doInit reads
 * the app id from system config and initializes the SDK, and doInitReset can initialize it again
 * with an id passed from JavaScript. Each show method moves onto the main activity's UI thread and
 * hands the args and promise to the matching ad class. That class settles the promise from its own
 * SDK callbacks.
 */
package com.ralnetix.advert.advertgdt;

import com.ralnetix.advert.NativeApiAdvert;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.qq.e.comm.managers.GDTAdSdk;

public class AdBaseGDT {
    /**
     * Vendor tag passed into every boxResp call in this package.
     */
    public static final String VENDOR="advert_gdt";
    /**
     * Shared by doInit and doInitReset; it holds whichever id was last passed to the SDK init.
     */
    private static String appId;
    private static final String appIdKey="cfg_advert_app_id_gdt";

    public static String getAppId() {
        return appId;
    }

    public static void doInit(){
        // The app id is read from system config at init time; doInitReset re-inits with the args'
        // value.
        AdBaseGDT.appId=NativeApiAdvert.getSysConfig(appIdKey);
        GDTAdSdk.init(NativeApiAdvert.getContext(),AdBaseGDT.appId);
    }

    public static void doInitReset(ReadableMap data){
        // The SDK re-inits only when the map contains the key; otherwise the current app id is
        // kept.
        if(data.hasKey(appIdKey)) {
            AdBaseGDT.appId=data.getString(appIdKey);
            GDTAdSdk.init(NativeApiAdvert.getContext(),AdBaseGDT.appId);
        }
    }


    public static void showRewardVideo(final ReadableMap args, final Promise promise){
        // Ad objects are created on the UI thread, so the work is posted there. This method
        // returns before the ad loads, and the promise settles later.
        NativeApiAdvert.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdVideoReward.showAd(args,promise,NativeApiAdvert.getContext());
            }
        });


    }

    public static void showSplashAdvert(final ReadableMap args, final Promise promise){
        NativeApiAdvert.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSplash.showAd(args,promise);
            }
        });


    }

    public static void showInteraction(final ReadableMap args, final Promise promise){
        NativeApiAdvert.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdInteraction.showAd(args,promise);
            }
        });


    }

    /**
     * Full-screen video goes through the interstitial class with video options applied.
     */
    public static void showFullVideo(final ReadableMap args, final Promise promise){
        NativeApiAdvert.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdInteraction.showFullVideoAd(args,promise);
            }
        });


    }
}
