/*
 * Content provider over TrackDbHelper's SQLite database. The last path segment of each URI picks
 * one of three tables, and query, insert, update and delete all pass their arguments straight
 * through to that table. The helper is created once in onCreate and shared by every call, which
 * opens the readable or writable database on demand.
 */
package photo.video.smarthd.xx.vdopla.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;

/**
 * Serves the playlists, tracks and recents tables of TrackDbHelper; every write notifies the
 * table's URI so CursorLoaders on it reload.
 */
public class MyProvider extends ContentProvider {
    public static final String AUTHORITY = "photo.video.smarthd.xx.vdopla.db.MyProvider";
    public static final Uri PLAYLIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/playlists");
    public static final Uri TRACKS_URI = Uri.parse("content://" + AUTHORITY + "/tracks");
    public static final Uri RECENTS_URI = Uri.parse("content://" + AUTHORITY + "/recents");
    /**
     * table() checks the last segment against this list, so a URI returned by insert, which ends
     * in the new row id, is refused here with IllegalArgumentException.
     */
    private static final String[] TABLES = {"playlists", "tracks", "recents"};
    private TrackDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new TrackDbHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        if (!Arrays.asList(TABLES).contains(name)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return name;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the query URI lets the notifyChange calls in insert, update and delete reach
        // this cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 when a constraint fails, such as a playlist name that already exists.
        long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // update and delete notify even when count is 0, so observers may reload with nothing
        // changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
