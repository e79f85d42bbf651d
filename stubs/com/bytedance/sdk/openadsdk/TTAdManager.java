// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: hands out the
// loaders of ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
