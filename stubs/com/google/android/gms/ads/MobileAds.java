// Stand-in for the Google Mobile Ads SDK class of the same name, which no registry serves: no ad
// is ever loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Would start the SDK with the app id; does nothing. */
    public static void initialize(Context context, String appId) {
    }
}
