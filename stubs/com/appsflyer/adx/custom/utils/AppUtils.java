// Stand-in for com.appsflyer.adx.custom.utils.AppUtils (an ad/rating SDK, not served here):
// showRate(context) would schedule the SDK's own rating prompt; this stand-in only logs the call.
package com.appsflyer.adx.custom.utils;

import android.content.Context;
import android.util.Log;

public final class AppUtils {
    private AppUtils() {
    }

    public static void showRate(Context context) {
        Log.d("AppUtilsStandIn", "showRate");
    }
}
