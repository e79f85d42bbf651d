package com.ralnetix.base;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * React Native bridge module for the analytics SDK calls.
 */
public class NativeApiUmeng extends ReactContextBaseJavaModule {

    @Nonnull
    @Override
    public String getName() {
        return "NativeApiUmeng";
    }

    public NativeApiUmeng(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void doInit() {
        // Both keys come from getSysConfig; with no app id the SDK is not initialised at all,
        // while a null secret is passed through.
        String key0 = NativeApiSys.getSysConfig("cfg_umeng_app_id");
        String key1 = NativeApiSys.getSysConfig("cfg_push_umeng_secret");
        System.out.println("UMENG Init:" + key0);
        if (key0 == null) {
            return;
        }
        UMConfigure.init(NativeApi.getApplicationContext(), key0, null, UMConfigure.DEVICE_TYPE_PHONE, key1);
    }

    @ReactMethod
    public static void onEvent(String key, ReadableMap params, String score) {
        // r stays null when params is null, selecting the key-only onEvent overload below.
        Map<String, String> r = null;
        if (params != null) {
            r = new HashMap<String, String>();
            ReadableMapKeySetIterator iterator =
                    params.keySetIterator();
            while (iterator.hasNextKey()) {
                String key0 = iterator.nextKey();
                try {
                    // Non-string values fall back to getInt, so a number 3 becomes "3"; any other
                    // type is dropped from the map.
                    r.put(key0, params.getString(key0));
                } catch (Exception e) {
                    try {
                        r.put(key0, "" + params.getInt(key0));
                    } catch (Exception ee) {
                    }

                }
            }
        }
        // score is parsed with Integer.parseInt, so a non-numeric string throws; without params
        // the score is ignored entirely.
        if (r != null && score != null) {
            MobclickAgent.onEventValue(
                    NativeApi.getMainActivity(),
                    key,
                    r,
                    Integer.parseInt(score));
        } else if (r != null) {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), key, r);
        } else {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), key);
        }
        System.out.println("******* MobclickAgent:" + key);
    }

}
