/*
 * Builds a background loader that queries the external video media store and collects the bucket
 * display name of every video, which gives the set of folders that hold videos. The query runs in
 * loadInBackground, off the main thread, and the Loader framework hands the set back.
 */
package photo.video.smarthd.xx.vdopla.media;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashSet;

public class VideoFolderLoader {
    public static Loader<HashSet<String>> createFolderLoader(final Context context) {
        return new AsyncTaskLoader<HashSet<String>>(context) {
            @Override
            public HashSet<String> loadInBackground() {
                return loadFolderNames();
            }

            public HashSet<String> loadFolderNames() {
                // A HashSet keeps each folder name once, so ten videos in one folder give a single
                // entry.
                HashSet<String> folderNames = new HashSet<String>();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                String[] projections = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
                ContentResolver resolver = context.getContentResolver();

                //busca al mediastroe mediante el content resolver
                Cursor cursor = resolver.query(uri, projections, null, null, null);
                // A null cursor or an empty result returns an empty set instead of failing.
                if (cursor != null && cursor.moveToFirst()) {
                    //aqui solo se recuperan los nombres completos de carpetas
                    do {
                        String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        folderNames.add(folderName);
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                return folderNames;
            }
        };
    }
}
