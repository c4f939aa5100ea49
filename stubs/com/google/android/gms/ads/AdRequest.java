// Stand-in for Google Mobile Ads (an ad service that is not served here): only what AdmobLoader calls.
// With no ad network there is nothing to request, so the test devices are taken and not kept.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
