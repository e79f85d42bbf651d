// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: an express ad
// (interstitial, banner or feed), a plain View of the accepted size (square when the accepted
// height is 0). All callbacks run posted on the main looper: render() gives onRenderSuccess;
// onAdShow comes once, when the view first gets a window (the app's layout, or the dialog that
// showInteractionExpressAd opens once the ad is rendered); a click on the view gives onAdClicked;
// closing the interstitial's dialog gives onAdDismiss. Test hooks: lastShown(), performClick(),
// close().
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.function.Consumer;

public class TTNativeExpressAd {
    /** A click opens the ad's landing page. */
    private static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private static TTNativeExpressAd lastShown;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private final float width;
    private final float height;
    private final DislikeInfo dislikeInfo = new DislikeInfo(Arrays.asList(
            new FilterWord("不感兴趣"), new FilterWord("看过了")));
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dialog;
    private boolean rendered;
    private boolean shown;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, float width, float height) {
        this.width = width;
        this.height = height > 0 ? height : width;
        float density = context.getResources().getDisplayMetrics().density;
        view = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) return;
                shown = true;
                lastShown = TTNativeExpressAd.this;
                tell(l -> l.onAdShow(view, INTERACTION_TYPE_LANDING_PAGE));
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(this.width * density), Math.round(this.height * density)));
        view.setOnClickListener(v -> tell(l -> l.onAdClicked(v, INTERACTION_TYPE_LANDING_PAGE)));
    }

    /** The express ad shown (its view attached to a window) most recently. */
    public static TTNativeExpressAd lastShown() {
        return lastShown;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        main.post(() -> {
            rendered = true;
            if (listener != null) listener.onRenderSuccess(view, width, height);
        });
    }

    /** Shows the rendered ad as an interstitial, a dialog over the activity (not before render). */
    public void showInteractionExpressAd(Activity activity) {
        if (dialog != null || !rendered) return;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnDismissListener(d -> tell(l -> {
            if (l instanceof AdInteractionListener) ((AdInteractionListener) l).onAdDismiss();
        }));
        dialog.show();
    }

    /**
     * This stub always answers the landing-page type; the real SDK answers each ad's own type,
     * such as a download.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /** The stand-in's ads never download an app, so this listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return dislikeInfo;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Test hook: the user taps the ad. */
    public void performClick() {
        view.performClick();
    }

    /**
     * Test hook: the user closes the ad. An interstitial's dialog closes (onAdDismiss); a banner
     * or feed ad answers its dislike callback with the first reason.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislikeCallback != null) {
            final TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
            main.post(() -> callback.onSelected(0, dislikeInfo.getFilterWords().get(0).getName(), false));
        }
    }

    private void tell(Consumer<ExpressAdInteractionListener> call) {
        main.post(() -> {
            if (listener != null) call.accept(listener);
        });
    }
}
