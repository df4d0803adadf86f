// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// only the members this app calls. A load hands a placeholder ad to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import java.util.EnumSet;
import java.util.List;

/** Stand-in: loadAd() hands this ad, with placeholder texts, to the listener on the main thread. */
public class NativeAd implements Ad {
    private static final String TAG = "FacebookAdStandIn";

    public enum MediaCacheFlag { ICON, IMAGE, VIDEO }

    /** Stand-in for an ad image; the placeholder has no URL. */
    public static class Image {
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loadAd(EnumSet.noneOf(MediaCacheFlag.class));
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        Log.d(TAG, "loadAd " + placementId + " " + flags);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return "Placeholder ad";
    }

    public String getAdBody() {
        return "Ad SDK stand-in";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /** Shows a grey square instead of downloading. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(0xFF9E9E9E));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        Log.d(TAG, "registerViewForInteraction " + clickableViews.size() + " views");
    }
}
