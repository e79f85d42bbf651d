// Stand-in for the Meizu push SDK (Flyme push is a device/cloud service, not reachable here):
// a Meizu device is judged from Build's brand and manufacturer.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MzSystemUtils {
    public static boolean isBrandMeizu() {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
