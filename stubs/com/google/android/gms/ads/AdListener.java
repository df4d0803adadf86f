// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is
// not served here: only the members this app calls. A load hands a placeholder ad to the listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
