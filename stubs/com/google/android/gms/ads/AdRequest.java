// Stand-in for the Google Mobile Ads SDK class of the same name, which no registry serves: no ad
// is ever loaded or shown.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Would mark a test device; ignored. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
