/*
 * Loads a CSJ rewarded video for an AdvertBean and shows it as soon as loading completes. The slot
 * uses the bean's code id, portrait orientation, an empty user id and a fixed media-extra string.
 * Interaction callbacks map onto the bean: onAdShow resolves the promise, onVideoError rejects it,
 * onAdVideoBarClick and onSkippedVideo set flags, and onAdClose sends the finish event. The
 * reward-verification callback reports nothing to the bean or to JavaScript, and the download and
 * cache callbacks are empty.
 */
package com.ralnetix.advert.advertcsj;

import com.ralnetix.advert.AdvertBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class AdVideoReward implements AdvertBean.AdvertInterface{

    @Override
    public void showAd(final AdvertBean bean) {
        // The user id is sent empty even though the bean's response carries a userId from args.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getCodeId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("")//用户id
                .setOrientation(1) //期望视频的播放方向：竖屏
                .setMediaExtra("media_extra") //附加参数
                .build();
        //请求激励视频广告
        AdBaseCSJ.mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            // The ad is shown directly from the load callback; the cache callbacks below play no
            // part in showing.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                //获取到广告后展示
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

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
                        // onAdClose sends the response, including the click and skip flags set
                        // earlier, as "evt_advert_finish".
                        bean.onClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        bean.onFinish();
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors reject with the fixed text "onVideoError" instead of an
                        // SDK message.
                        bean.onError("onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String msg = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode +" errorMsg:"+errorMsg;

                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skipping adds the "skip" flag, which reaches JavaScript only with the
                        // later onAdClose event.
                        bean.onSkip();
                    }
                });
                // Download progress callbacks are empty, so app-download ads report nothing.
                ad.setDownloadListener(new TTAppDownloadListener() {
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
                // Shows on the activity from bean.getActivity(), which is the main activity.
                ad.showRewardVideoAd(bean.getActivity());
            }

            @Override
            public void onError(int code, String message) {
                bean.onError(message);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }
}
