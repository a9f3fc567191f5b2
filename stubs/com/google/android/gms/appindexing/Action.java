// Stand-in for the App Indexing API class of the same name, which no registry serves and which
// needs Google Play services, absent here: it only carries the action to AppIndex, which does
// nothing.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
