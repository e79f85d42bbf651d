// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: a banner ad
// view, which holds a plain View as the banner once one is received. All callbacks run posted on
// the main looper: loadAD gives onADReceive, or onNoAD; onADExposure comes once per banner, when
// it is on a window; a click on this view gives onADClicked; close() removes the banner with
// onADClosed. After destroy() nothing more is reported. Test hooks: performClick() (View's),
// close().
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String codeId;
    private final UnifiedBannerADListener listener;
    private View banner;
    private boolean exposed;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
        setOnClickListener(v -> {
            if (banner != null && !destroyed) main.post(listener::onADClicked);
        });
    }

    /** Each load replaces the banner shown with a new one. */
    public void loadAD() {
        if (destroyed) return;
        final AdError error = GDTAdSdk.refusal(codeId);
        main.post(() -> {
            if (destroyed) return;
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            removeAllViews();
            banner = new View(getContext());
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            exposed = false;
            listener.onADReceive();
            if (isAttachedToWindow()) expose();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        main.post(this::expose);
    }

    private void expose() {
        if (destroyed || banner == null || exposed) return;
        exposed = true;
        listener.onADExposure();
    }

    /** Test hook: the user taps the banner's close button. */
    public void close() {
        if (banner == null || destroyed) return;
        removeView(banner);
        banner = null;
        main.post(listener::onADClosed);
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        removeAllViews();
        banner = null;
    }
}
