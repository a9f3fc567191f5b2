// Stand-in for the Google Mobile Ads SDK class of the same name, which no registry serves: no ad
// is ever loaded or shown, so no instance of it ever exists. The accessors are the ones
// Start_Activity reads.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    /** Headline. */
    public abstract CharSequence b();

    /** Images. */
    public abstract List<NativeAd.Image> c();

    /** Body text. */
    public abstract CharSequence d();

    /** Icon. */
    public abstract NativeAd.Image e();

    /** Call to action. */
    public abstract CharSequence f();

    /** Star rating, or null. */
    public abstract Double g();

    /** Store, or null. */
    public abstract CharSequence h();

    /** Price, or null. */
    public abstract CharSequence i();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }
}
