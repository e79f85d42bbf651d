/*
 * Exposes the React Native module "NativeApiAdvert". Its show methods forward each JavaScript
 * call, with its arguments and promise, to either the CSJ or the GDT vendor class, which settles
 * the promise. Its static helpers give the ad code argument parsing, event sending, the
 * application context, the main activity, system config and the debug flag, all delegated to the
 * base NativeApi classes.
 */
package com.ralnetix.advert;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralnetix.advert.advertcsj.AdBaseCSJ;
import com.ralnetix.advert.advertgdt.AdBaseGDT;
import com.ralnetix.base.NativeApi;
import com.ralnetix.base.NativeApiSys;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nonnull;

public class NativeApiAdvert extends ReactContextBaseJavaModule {

  public NativeApiAdvert(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    // JavaScript reaches these methods under this module name.
    return "NativeApiAdvert";
  }


  /**
   * Each show method does no checks of its own. The vendor class rejects with its own "not ready"
   * error when its SDK has not finished initialising.
   */
  @ReactMethod
  public static void showRewardVideoCSJ(ReadableMap args, final Promise promise){
    AdBaseCSJ.showRewardVideo(args, promise);
  }

   @ReactMethod
  public static void showFullVideoCSJ(ReadableMap args, final Promise promise){
    AdBaseCSJ.showFullVideo(args, promise);
  }

 @ReactMethod
  public static void showSplashAdvertCSJ(ReadableMap args, final Promise promise){
    AdBaseCSJ.showSplashAdvert(args, promise);
  }

  @ReactMethod
  public static void showInterstitialCSJ(ReadableMap args, final Promise promise){
    AdBaseCSJ.showInteraction(args, promise);
  }

  @ReactMethod
  public static void showRewardVideoGDT(ReadableMap args, final Promise promise){
    AdBaseGDT.showRewardVideo(args, promise);
  }

   @ReactMethod
  public static void showFullVideoGDT(ReadableMap args, final Promise promise){
    AdBaseGDT.showFullVideo(args, promise);
  }

 @ReactMethod
  public static void showSplashAdvertGDT(ReadableMap args, final Promise promise){
    AdBaseGDT.showSplashAdvert(args, promise);
  }

  @ReactMethod
  public static void showInterstitialGDT(ReadableMap args, final Promise promise){
    AdBaseGDT.showInteraction(args, promise);
  }

  /**
   * Both vendors re-initialise from the same args map, and the promise resolves at once, without
   * waiting for either SDK to report success.
   */
  @ReactMethod
  public static void doInitReset(ReadableMap args, final Promise promise){
    AdBaseCSJ.doInitReset(args);
    AdBaseGDT.doInitReset(args);
    promise.resolve(null);
  }

  public static void doInit(){
    AdBaseCSJ.doInit();
    AdBaseGDT.doInit();
  }

  /**
   * Builds the same four response fields as the AdvertBean constructor. A "vendor" value in args
   * takes precedence over the parameter.
   */
  public static WritableMap boxResp(ReadableMap args, String vendor){
      WritableMap resp = Arguments.createMap();
      resp.putString("key", NativeApiAdvert.getStringWithArgs(args, "key", ""));
      resp.putString("userId", NativeApiAdvert.getStringWithArgs(args, "userId", "0"));
      resp.putString("refId", NativeApiAdvert.getStringWithArgs(args, "refId", "undefined"));
      resp.putString("vendor", NativeApiAdvert.getStringWithArgs(args, "vendor", vendor));
      return resp;
  }

  /**
   * Returns defaultValue when the key is absent. Otherwise it tries the value as a string, then as
   * a number, and returns defaultValue if both reads throw.
   */
  public static String getStringWithArgs(ReadableMap args, String key, String defaultValue){
    if(!args.hasKey(key)){
      return defaultValue;
    }

    try{
      return args.getString(key);
    }catch(Exception ex){
      ex.printStackTrace();
    }

    try{
      // Numbers become text through Java's double formatting, so a JavaScript 42 comes back as
      // "42.0".
      return ""+args.getDouble(key);
    }catch(Exception ex){
      ex.printStackTrace();
    }

    return defaultValue;
  }

  public static void sendEvent(String event, @Nullable WritableMap data){
    NativeApi.sendEvent(event, data);
  }

  public static ReactApplicationContext getContext(){
    return NativeApi.getApplicationContext();
  }

  public static Activity getMainActivity(){
    return NativeApi.getMainActivity();
  }

  public static String getSysConfig(String key){
    return NativeApiSys.getSysConfig(key);
  }

  public static boolean isDebug(){
    return NativeApi.isDebug();
  }

}
