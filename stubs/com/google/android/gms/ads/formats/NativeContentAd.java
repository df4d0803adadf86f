// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is
// not served here: only the members this app calls. A load hands a placeholder ad to the listener.
package com.google.android.gms.ads.formats;

import java.util.List;

/** Stand-in: a content ad holding the texts and images it was made with. */
public class NativeContentAd extends NativeAd {
    private final NativeAd.Image logo;
    private final List<NativeAd.Image> images;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                           NativeAd.Image logo, List<NativeAd.Image> images) {
        super(headline, body, callToAction);
        this.logo = logo;
        this.images = images;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
