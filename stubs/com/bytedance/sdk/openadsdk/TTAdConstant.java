// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: its constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** An ad whose click downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
