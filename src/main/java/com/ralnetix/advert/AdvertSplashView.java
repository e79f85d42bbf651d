/*
 * Shows a full-screen dialog over the main activity with a LinearLayout as its content. Callers
 * add their ad view to getContainer(), call show(), and later call dismiss(). dismiss() clears the
 * dialog reference, so repeated calls do nothing.
 */
package com.ralnetix.advert;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdvertSplashView {
    private Dialog mSplashDialog;
    private ViewGroup viewGroup;

    public AdvertSplashView() {
        mSplashDialog = new Dialog(NativeApiAdvert.getMainActivity(), R.style.SplashScreen_Fullscreen);

        viewGroup= new LinearLayout(NativeApiAdvert.getContext());

        mSplashDialog.addContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // With cancelable set to false, the back key cannot close the dialog; only dismiss()
        // removes it.
        mSplashDialog.setCancelable(false);
    }

    public void show(){
        mSplashDialog.show();
    }

    public ViewGroup getContainer(){
        return viewGroup;
    }

    public void dismiss(){
        if(mSplashDialog==null)
            return;
        mSplashDialog.dismiss();
        mSplashDialog = null;
    }
}
