/*
 * Registers AdBannerView with React Native under the name NativeAdBannerCSJ. It forwards the args
 * prop to setArgs, which starts a new banner load each time the prop is set.
 */
package com.ralnetix.advert.advertcsj.banner;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AdBannerViewManager extends SimpleViewManager {

    @Override
    public String getName() {
        return "NativeAdBannerCSJ";
    }

    @Override
    public AdBannerView createViewInstance(ThemedReactContext context) {
        return new AdBannerView(context);
    }

    @ReactProp(name = "args")
    public void setArgs(AdBannerView view, ReadableMap args) {
        view.setArgs(args);
    }

}
