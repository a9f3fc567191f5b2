// Stand-in for the OneSignal push SDK class of the same name, which no registry serves: no push
// registration is ever made; OneSignal.startInit(context).init() does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        /** Would start push registration; does nothing. */
        public void init() {
        }
    }
}
