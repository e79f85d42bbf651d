// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: the answer of
// the SDK's own dislike choice for an express ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
