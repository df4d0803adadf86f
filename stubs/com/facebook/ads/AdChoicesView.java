// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here:
// only the members this app calls. A load hands a placeholder ad to the listener.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in: an empty view where the AdChoices icon would be. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
