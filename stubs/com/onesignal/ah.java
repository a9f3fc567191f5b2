// Stand-in for the OneSignal push SDK class of the same name, which no registry serves: no push
// registration is ever made; ah.a(context).a() does nothing.
package com.onesignal;

import android.content.Context;

public class ah {

    public static ah a(Context context) {
        return new ah();
    }

    /** Would start push registration; does nothing. */
    public void a() {
    }
}
