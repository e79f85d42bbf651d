/*
 * Shows a full-screen splash ad in a dialog over the main activity. showAd fetches the ad without
 * displaying it. When onADLoaded fires, a fullscreen dialog that cannot be cancelled is shown with
 * an empty LinearLayout, and the ad renders into that layout. Dismissal or no fill resolves the
 * promise and calls goToMainActivity, which closes the dialog and, if the ad was presented, sends
 * evt_advert_finish. The dialog, response map and ad are held in static fields, so a new call
 * replaces the state of any earlier one.
 */
package com.ralnetix.advert.advertgdt;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnetix.advert.NativeApiAdvert;
import com.ralnetix.advert.R;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdSplash {

    /**
     * Static state shared by showAd, the listener and goToMainActivity; the dialog and resp are
     * reset to null when a splash ends.
     */
    private static Dialog mSplashDialog;
    private static WritableMap resp;
    private static SplashAD splashAD;


    public static void showAd(final ReadableMap args,final Promise promise){
        String codeId=args.getString("codeIdGdt");
        resp = NativeApiAdvert.boxResp(args,AdBaseGDT.VENDOR);

        splashAD = new SplashAD( NativeApiAdvert.getMainActivity(), codeId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // Resolves with null whether or not the ad appeared; the caller learns that an ad
                // was shown from the finish event.
                promise.resolve(null);
                goToMainActivity();
                System.out.println("ADSplash:onADDismissed");
                splashAD=null;
            }

            @Override
            public void onNoAD(AdError adError) {
                promise.resolve(null);
                goToMainActivity();
                System.out.println("ADSplash:onNoAD");
                splashAD=null;
            }

            @Override
            public void onADPresent() {
                // play_finish is set as soon as the ad appears, and this is what later lets
                // goToMainActivity send the finish event.
                resp.putString("play_finish","1");
                if(promise!=null)
                    promise.resolve(null);
            }

            @Override
            public void onADClicked() {
                // resp is null-checked because goToMainActivity clears it when a splash ends.
                if(resp!=null)
                    resp.putString("advert_click","1");
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                System.out.println("ADSplash:onADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                System.out.println("ADSplash:onADLoaded");
                // The dialog is created only after fetchAdOnly has loaded the ad, so no empty
                // screen appears while loading.
                // An earlier splash still on screen is dismissed before its dialog is replaced.
                if (mSplashDialog != null) mSplashDialog.dismiss();
                mSplashDialog=new Dialog(NativeApiAdvert.getMainActivity(), R.style.SplashScreen_Fullscreen);
                LinearLayout viewGroup=new LinearLayout(NativeApiAdvert.getContext());
                mSplashDialog.addContentView(viewGroup,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                mSplashDialog.setCancelable(false);
                if (!mSplashDialog.isShowing()) {

                    mSplashDialog.show();
                    splashAD.showAd(viewGroup);
                }
            }
        }, 0);
        splashAD.fetchAdOnly();

    }

    private static void goToMainActivity() {
        if(mSplashDialog != null) {
            mSplashDialog.dismiss();
            // The event is sent only if a dialog exists and the ad reached onADPresent. For
            // example, onNoAD before any load leaves mSplashDialog null, so no event is sent.
            if(resp!=null && resp.hasKey("play_finish") && NativeApiAdvert.getContext()!= null){
                NativeApiAdvert.sendEvent("evt_advert_finish", resp);
            }
        }
        // Cleared in every case, so the next showAd starts from empty state.
        mSplashDialog = null;
        resp=null;
    }


}
