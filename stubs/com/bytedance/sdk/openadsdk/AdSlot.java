// Stand-in for the CSJ (Pangle) ad SDK, an ad service that can't be reached here: the request for
// one ad placement. The stand-in reads the code id, the ad count and the express size; the other
// options only tune the real service's creatives.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int adCount = 1;
    private float expressWidth;
    private float expressHeight;

    String getCodeId() {
        return codeId;
    }

    int getAdCount() {
        return adCount;
    }

    float getExpressWidth() {
        return expressWidth;
    }

    float getExpressHeight() {
        return expressHeight;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /** Size of an express ad in dp; a height of 0 lets the ad choose its own. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        // Deep links, image size, orientation, user id and media extra steer the real service's
        // creatives and reward callback; the stand-in has neither, so they are accepted as given.
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
