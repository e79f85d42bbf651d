/*
 * Tracks a single ad request from the moment JavaScript asks for it until the ad closes. It holds
 * the caller's arguments, its Promise and a response map. The vendor ad handlers call its
 * lifecycle methods: onShow resolves the promise, onError rejects it, onClick and onSkip add flags
 * to the response, and onClose sends the response as the "evt_advert_finish" event. show() hands
 * the bean to a handler on the main activity's UI thread.
 */
package com.ralnetix.advert;

import android.app.Activity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class AdvertBean {

    private String advertKey;
    private String vendor;
    private ReadableMap args;
    private Promise promise;
    private WritableMap resp;

    public AdvertBean(String _vendor,@Nonnull final ReadableMap _args, @Nonnull final Promise _promise) {
        {
            // init resp data;
            WritableMap resp = Arguments.createMap();
            // The response carries the same four fields that NativeApiAdvert.boxResp builds. A
            // "vendor" entry in args overrides the vendor passed in.
            resp.putString("key", NativeApiAdvert.getStringWithArgs(_args, "key", ""));
            resp.putString("userId", NativeApiAdvert.getStringWithArgs(_args, "userId", "0"));
            resp.putString("refId", NativeApiAdvert.getStringWithArgs(_args, "refId", "undefined"));
            resp.putString("vendor", NativeApiAdvert.getStringWithArgs(_args, "vendor", _vendor));
            vendor = _vendor;
            this.resp = resp;
        }

        promise = _promise;
        // This fallback differs from the "" used for the response key. advertKey is read only by
        // log().
        advertKey = NativeApiAdvert.getStringWithArgs(_args, "key", "undefined_key");
        args = _args;
    }

    private void log(String info){
        System.out.println( "AdvertBean:"+ this.advertKey+","+this.vendor+","+info);
    }

    public void onReady(){
        log("ready");
    }

    public void onShow(){
        // The promise settles when the ad appears, not when it ends. The end is reported through
        // the event sent by onClose.
        promise.resolve(null);
        log("show");
    }

    public void onError(String message){
        log("Error:"+message);
        promise.reject(message);
    }

    public void onClick(){
        log("click");
        // Click and skip flags only collect in resp. They reach JavaScript only when onClose sends
        // the event, so any flag set after onClose is not delivered.
        resp.putString("advert_click", "1");
    }

    public void onFinish(){
        log("finish");
    }

    public void onClose(){
        log("close");
        resp.putString("play_finish", "1");
        NativeApiAdvert.sendEvent("evt_advert_finish", resp);
    }

    public void onSkip(){
        log("skip");
        resp.putString("skip", "1");
    }

    public String getCodeId(){
        // The code key comes from the last underscore-separated part of the vendor. "advert_csj"
        // gives tail "csj", which maps to "codeId". "advert_gdt" gives tail "gdt", which maps to
        // "codeIdGdt" (first letter upper case, the rest lower case).
        String[] vendorParts = this.vendor.split("_");
        String vendorTail = vendorParts[vendorParts.length - 1];
        String codeIdKey = "csj".equals(vendorTail)? "codeId":("codeId"+vendorTail.toUpperCase().substring(0,1)+vendorTail.toLowerCase().substring(1));
        String codeId = args.getString(codeIdKey);
        log(codeIdKey + ":" + codeId);
        return codeId;
    }

    public Activity getActivity(){
        return NativeApiAdvert.getMainActivity();
    }

    /**
     * Runs the handler on the UI thread of the main activity, so handlers may build views and call
     * the ad SDK from there.
     */
    public void show(AdvertBean.AdvertInterface advertInterface){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advertInterface.showAd(AdvertBean.this);
            }
        });
    }

    public interface AdvertInterface{
        public void showAd(AdvertBean advertBean);
    }
}
