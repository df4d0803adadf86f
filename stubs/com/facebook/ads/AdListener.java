// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// only the members this app calls. A load hands a placeholder ad to the listener.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
