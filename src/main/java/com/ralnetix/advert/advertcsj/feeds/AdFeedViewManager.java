/*
 * Registers AdFeedView with React Native as NativeAdFeedViewCSJ. It forwards the args prop to
 * setArgs, which asks the shared manager for that codeId for an ad each time the prop is set.
 */
package com.ralnetix.advert.advertcsj.feeds;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class AdFeedViewManager extends SimpleViewManager {

    @Override
    public String getName() {
        return "NativeAdFeedViewCSJ";
    }

    @Override
    public AdFeedView createViewInstance(ThemedReactContext context) {
        System.out.println("AdFeedView:createViewInstance");
        return new AdFeedView(context);
    }

    @ReactProp(name = "args")
    public void setArgs(AdFeedView view, ReadableMap args) {
        view.setArgs(args);
    }

}
