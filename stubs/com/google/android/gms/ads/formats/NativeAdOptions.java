// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is
// not served here: only the members this app calls. A load hands a placeholder ad to the listener.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
