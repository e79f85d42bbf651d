/*
 * A native banner view that React Native hosts through AdBannerViewManager. Setting args picks a
 * code id and loads a banner into this layout. The existing banner is reused when the code id is
 * unchanged and destroyed and replaced when the id changes. requestLayout also posts a manual
 * measure and layout pass, so that children added natively, such as the banner, get sized. The SDK
 * callbacks only log.
 */
package com.ralnetix.advert.advertgdt.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralnetix.advert.NativeApiAdvert;
import com.facebook.react.bridge.ReadableMap;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class AdBannerView extends LinearLayout implements UnifiedBannerADListener{

    private static String TAG="AdBannerViewGDT";
    private UnifiedBannerView bannerView;
    private String codeId=null;

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdBannerView(Context context) {
        super(context);
    }

    /**
     * Measures children at exactly the view's current width and height, then lays them out within
     * its current bounds.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so it runs after the current layout request returns.
        post(measureAndLayout);
    }

    public void setArgs(ReadableMap value){
        String codeId=value.getString("codeIdGdt");
        float width= (float)value.getDouble("width");
        float height= (float)value.getDouble("height");
        // Loads every time args are set, even when the banner is reused, so a new args map reloads
        // the ad.
        getBanner(codeId,width,height).loadAD();


    }

    // Reuses the current banner for the same code id, otherwise replaces it
    private UnifiedBannerView getBanner(String codeId,float w,float h){
        // codeId is set whenever bannerView is set, so this.codeId is non-null whenever this
        // comparison runs.
        if (this.bannerView !=null && this.codeId.equals(codeId))
            return  bannerView;

        // The old banner is removed from this layout and destroyed before the new one is added, so
        // at most one banner child exists.
        if(bannerView!=null){
            removeView(bannerView);
            bannerView.destroy();
        }
        this.codeId=codeId;

        // This view is passed as the listener, so the callbacks below receive the banner's events.
        bannerView = new UnifiedBannerView(NativeApiAdvert.getMainActivity(), codeId, this);
        addView(bannerView);
        return  bannerView;
    }


    // 以下是广告的回调
    @Override
    public void onNoAD(AdError adError) {
        String errorMsg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
        Log.i(TAG,"onNoAD:"+errorMsg);
    }

    @Override
    public void onADReceive() {
        Log.i(TAG,"onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG,"onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG,"onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG,"onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG,"onADLeftApplication");
    }


}
