// Stand-in for the App Indexing API class of the same name, which no registry serves and which
// needs Google Play services, absent here: starting and ending an action does nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {

    /** The API handed to GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();

    public static class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
