// Stand-in for the Google Mobile Ads SDK class of the same name, which no registry serves: no ad
// is ever loaded or shown.
package com.google.android.gms.ads;

public class AdSize {

    /** The size Start_Activity asks its banner for. */
    public static final AdSize g = new AdSize();
}
