// Stand-in for the obfuscated analytics SDK class com.a.a.b_2 (not served here): a(context, action)
// sends an analytics event; this stand-in only logs it.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class b_2 {
    private b_2() {
    }

    public static void a(Context context, String action) {
        Log.d("AnalyticsStandIn", "event: " + action);
    }
}
