// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// only the members this app calls. A load hands a placeholder ad to the listener.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in: an empty frame where the ad's media would play. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
