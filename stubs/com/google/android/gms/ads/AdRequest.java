// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is
// not served here: only the members this app calls. A load hands a placeholder ad to the listener.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String toString() {
        return "AdRequest" + testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
