/*
 * Exposes AdBannerView to JavaScript as the component NativeAdBannerGDT. Each update of the args
 * prop is forwarded to the view, which loads its banner again.
 */
package com.ralnetix.advert.advertgdt.banner;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AdBannerViewManager extends SimpleViewManager<AdBannerView> {
    @Override
    public String getName() {
        // JavaScript looks up this component by this exact name.
        return "NativeAdBannerGDT";
    }

    @Override
    public AdBannerView createViewInstance(ThemedReactContext reactContext) {
        return new AdBannerView(reactContext);
    }

    @ReactProp(name="args")
    public void setArgs(AdBannerView view,ReadableMap args){
        view.setArgs(args);
    }
}
