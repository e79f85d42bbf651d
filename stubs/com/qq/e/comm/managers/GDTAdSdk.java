// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: its entry
// point. init with a non-empty app id makes the SDK ready; until then every load answers no ad.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    private static boolean initialised;

    public static void init(Context context, String appId) {
        initialised = appId != null && !appId.isEmpty();
    }

    /**
     * The stand-in's own check, shared by its ad classes: why a load for this code id can't give
     * an ad (2003 not initialised, 4001 no code id), or null when it can.
     */
    public static AdError refusal(String codeId) {
        if (!initialised) return new AdError(2003, "sdk not initialised");
        if (codeId == null || codeId.isEmpty()) return new AdError(4001, "code id is empty");
        return null;
    }
}
