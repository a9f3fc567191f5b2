// Stand-in for the StartApp ad SDK class of the same name, which no registry serves: no ad is
// ever loaded or shown, and init does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
