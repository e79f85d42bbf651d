// Stand-in for the GDT (Tencent ads) SDK, an ad service that can't be reached here: how an ad's
// video plays. The stand-in plays no sound or frames, so the options are accepted as given; an
// interstitial given a VideoOption is a video ad.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
