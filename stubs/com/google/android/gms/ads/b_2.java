// Stand-in for the Google Mobile Ads SDK type that VideoViewActivity keeps an interstitial in,
// which no registry serves: no ad is ever loaded or shown.
package com.google.android.gms.ads;

public class b_2 {

    /** Would load an ad for the request; does nothing. */
    public void a(AdRequest request) {
    }
}
