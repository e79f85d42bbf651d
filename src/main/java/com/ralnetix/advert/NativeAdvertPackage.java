/*
 * Registers this ad bridge with React Native. It supplies the NativeApiAdvert module and three
 * view managers: the banner manager from the advertgdt package, the banner manager from the
 * advertcsj package, and the CSJ feed view manager.
 */
package com.ralnetix.advert;

import com.ralnetix.advert.advertcsj.feeds.AdFeedViewManager;
import com.ralnetix.advert.advertgdt.banner.AdBannerViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class NativeAdvertPackage implements ReactPackage {

  @Override
  @Nonnull
  public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new NativeApiAdvert(reactContext));
    return modules;
  }
  
  public List<Class<? extends JavaScriptModule>> createJSModules() {
    return Collections.emptyList();
  }



  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    List<ViewManager> modules = new ArrayList<>();
    modules.add(new AdBannerViewManager());
    // Written with its full package name because the simple name AdBannerViewManager is already
    // imported from the advertgdt package.
    modules.add(new com.ralnetix.advert.advertcsj.banner.AdBannerViewManager());
    modules.add(new AdFeedViewManager());
    return modules;
  }
}
