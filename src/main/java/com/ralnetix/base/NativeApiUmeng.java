/*
 * Starts the analytics SDK and forwards JavaScript events to MobclickAgent. doInit reads the app
 * key and push secret through NativeApiSys.getSysConfig, so it relies on sysConfig or manifest
 * meta-data, and doSystemInit calls it after storing the config. onEvent flattens the JavaScript
 * params into a string map and picks one of three MobclickAgent calls depending on whether params
 * and score are present.
 */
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
        String appKey = NativeApiSys.getSysConfig("cfg_umeng_app_id");
        String pushSecret = NativeApiSys.getSysConfig("cfg_push_umeng_secret");
        System.out.println("UMENG Init:" + appKey);
        // Without an app key the SDK is not initialized. pushSecret may still be null and is
        // passed on as it is.
        if (appKey == null) {
            return;
        }
        UMConfigure.init(NativeApi.getApplicationContext(), appKey, null, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    @ReactMethod
    public static void onEvent(String key, ReadableMap params, String score) {
        // values stays null when params is null, selecting the key-only onEvent overload below.
        Map<String, String> values = null;
        if (params != null) {
            values = new HashMap<String, String>();
            ReadableMapKeySetIterator iterator =
                    params.keySetIterator();
            while (iterator.hasNextKey()) {
                String paramKey = iterator.nextKey();
                // Each value is read as a string first and then as an int turned into text, and
                // values of other types are dropped. For example, {a:"x", b:5, c:true} becomes
                // {a:"x", b:"5"}.
                try {
                    values.put(paramKey, params.getString(paramKey));
                } catch (Exception e) {
                    try {
                        values.put(paramKey, "" + params.getInt(paramKey));
                    } catch (Exception ee) {
                    }

                }
            }
        }
        // A score such as "10" is parsed with Integer.parseInt and sent with the map. A score
        // given without params is ignored by the key-only call.
        if (values != null && score != null) {
            MobclickAgent.onEventValue(
                    NativeApi.getMainActivity(),
                    key,
                    values,
                    Integer.parseInt(score));
        } else if (values != null) {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), key, values);
        } else {
            MobclickAgent.onEvent(NativeApi.getMainActivity(), key);
        }
        System.out.println("******* MobclickAgent:" + key);
    }

}
