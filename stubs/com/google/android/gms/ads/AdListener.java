// Stand-in for the Google Mobile Ads SDK class of the same name, which no registry serves: no ad
// is ever loaded or shown, so none of these callbacks is ever called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
