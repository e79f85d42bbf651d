// Stand-in for the WeChat OpenSDK (WeChat sign-in, share and pay, not reachable here): makes
// the IWXAPI (WXApiStandIn) for an app id.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context);
    }
}
