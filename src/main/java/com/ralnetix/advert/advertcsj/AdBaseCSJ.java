/*
 * Owns the CSJ (ByteDance TTAdSdk) state shared by the CSJ ad handlers. doInit or doInitReset
 * configures and initialises the SDK and creates mTTAdNative, which the handlers use to load ads.
 * The SDK's init callback sets the ready flag asynchronously. Each show method first checks that
 * flag and rejects with "CSJ_NOT_READY" if it is not set; otherwise it creates a new AdvertBean
 * and shows a fresh handler for that ad type.
 */
package com.ralnetix.advert.advertcsj;

import android.content.Context;

import com.ralnetix.advert.AdvertBean;
import com.ralnetix.advert.NativeApiAdvert;
import com.ralnetix.base.NativeApi;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class AdBaseCSJ {
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static final String VENDOR = "advert_csj";
    private static final String appIdKey = "cfg_advert_app_id_csj";

    public static TTAdNative mTTAdNative;
    private static boolean _isReady=false;

    public static void doInit() {
        // mTTAdNative serves as the "already initialised" marker, so doInit runs the setup at most
        // once once an ad native exists. doInitReset skips this check.
        if (mTTAdNative != null) return;
        _init(NativeApiAdvert.getSysConfig(appIdKey));
    }

    private static void _init(String appId){
        // A null or empty app id leaves mTTAdNative null and _isReady false, so every show call is
        // rejected.
        if(appId==null||"".equals(appId)){
            return;
        }

        final Context context = NativeApiAdvert.getContext();

        TTAdConfig.Builder builder = new TTAdConfig.Builder();
        builder.appId(appId);
        builder.useTextureView(false); //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
        builder.appName(context.getString(NativeApi.getAppName()));
        builder.titleBarTheme(1);
        builder.allowShowNotify(true); //是否允许sdk展示通知栏提示
        builder.allowShowPageWhenScreenLock(true); //是否在锁屏场景支持展示广告落地页
        builder.debug(NativeApiAdvert.isDebug()); //调试模式下输出sdk日志
        builder.supportMultiProcess(false);//是否支持多进程

        // 允许直接下载的网络类型
        builder.directDownloadNetworkType(4, 3, 5);

        // Initialisation finishes asynchronously: only success() sets _isReady. fail() leaves the
        // flag unchanged, so after a failed first init every show request rejects with
        // CSJ_NOT_READY.
        TTAdSdk.init(context, builder.build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                _isReady = true;
            }

            @Override
            public void fail(int i, String s) {
            }
        });
        // This assignment runs right after init is requested, not in success(). That means
        // mTTAdNative exists, and doInit's guard applies, even if init later fails.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
    }

    public static void doInitReset(ReadableMap args){
        // Reinitialises only when the args contain the same key name used for system config;
        // otherwise the current SDK state is kept.
        if (!args.hasKey(appIdKey)) return;
        _init(args.getString(appIdKey));
    }


    /**
     * A null promise is accepted: the method then only reports readiness and rejects nothing.
     */
    public static boolean isReady(Promise promise){
        if(!_isReady){
            if(promise!=null)
                promise.reject(new Throwable("CSJ_NOT_READY"));
            return false;
        }
        return true;
    }

    /**
     * Each request gets its own AdvertBean and handler, so callbacks from different ads never
     * share a promise or a response map.
     */
    public static void showRewardVideo(ReadableMap args, final Promise promise){
        if(!isReady(promise)) return;
        new AdvertBean(VENDOR,args,promise).show(new AdVideoReward());
    }

    public static void showFullVideo(ReadableMap args, final Promise promise){
        if(!isReady(promise)) return;
        new AdvertBean(VENDOR,args,promise).show(new AdVideoFull());
    }

    public static void showInteraction(ReadableMap args, final Promise promise){
        if(!isReady(promise)) return;
        new AdvertBean(VENDOR,args,promise).show(new AdInteraction());
    }

    public static void showSplashAdvert(ReadableMap args, final Promise promise){
        if(!isReady(promise)) return;
        new AdvertBean(VENDOR,args,promise).show(new AdSplash());
    }
}
