/*
 * Sends share, login, subscribe and mini-program calls from JavaScript on to the ApiQQ or ApiWx
 * helper. Channel selection compares with "QQ" only, so any other value, null included, goes to
 * ApiWx. doInit reads the app ids from the system config and sets up each helper whose id is
 * present.
 */
package com.ralnetix.base;

import com.ralnetix.base.supports.ApiQQ;
import com.ralnetix.base.supports.ApiWx;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

public class NativeApiShare extends ReactContextBaseJavaModule {
    public static final String NAME = "NativeApiShare";

    public NativeApiShare(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @Nonnull
    public String getName() {
        return NAME;
    }

    /**
     * A null config value skips that helper's init, so one channel can be configured without the
     * other.
     */
    public static void doInit() {
        String wxAppId = NativeApiSys.getSysConfig("cfg_share_wx_app_id");
        if(wxAppId!=null)
            ApiWx.doInit(wxAppId);
        String qqAppId = NativeApiSys.getSysConfig("cfg_share_qq_app_id");
        if(qqAppId!=null)
            ApiQQ.doInit(qqAppId);
    }

    @ReactMethod
    public static void doShareLogin(String channelType,final Promise promise){
        if("QQ".equals(channelType)){
            ApiQQ.doShareLogin(promise);
            return;
        }else {
            ApiWx.doShareLogin(promise);
        }
    }
    @ReactMethod
    public static void doShareAction(String title,String desc,String page,String prevImg,String channelType,final Promise promise){
        System.out.println("doShareAction:" + channelType);
        if("QQ".equals(channelType)){
            // Both helpers receive channelType, so ApiWx also sees the original channel value.
            ApiQQ.doShareAction(title,desc,page,prevImg,channelType,promise);
        }else {
            ApiWx.doShareAction(title,desc,page,prevImg,channelType,promise);
        }
    }

    @ReactMethod
    public static void doShareActionImage(String imagePath,String channelType,final Promise promise){
        if("QQ".equals(channelType)){
            // Unlike the ApiWx branch, the QQ image share is not given channelType.
            ApiQQ.doShareActionImage(imagePath,promise);
            return;
        }else {
            ApiWx.doShareActionImage(imagePath,channelType,promise);
        }
    }
    /**
     * No channel check is made here; this call and doMiniProgramOpen always go to ApiWx.
     */
    @ReactMethod
    public static void doWxReqSubscribeMsg(ReadableMap options, final Promise promise){
        ApiWx.doWxReqSubscribeMsg(options, promise);
    }
    @ReactMethod
    public static void doMiniProgramOpen(ReadableMap options, final Promise promise){
        ApiWx.doMiniProgramOpen(options, promise);
    }
}
