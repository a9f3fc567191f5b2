// Stand-in for the Android media store's video table, which Robolectric does not have: runs and
// tests register it for authority "media" (Robolectric.setupContentProvider(
// MediaStoreProvider.class, "media")); the app never registers it. It keeps the video columns the
// app reads in an in-memory SQLite table and hands query, insert, update and delete on
// MediaStore.Video.Media.EXTERNAL_CONTENT_URI straight to SQLite, so the app's own selections and
// sort orders decide what it gets.
package standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "video";
    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, one per provider instance.
        dbHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                        + " _data TEXT, duration INTEGER, date_added INTEGER, bucket_id TEXT,"
                        + " bucket_display_name TEXT, width INTEGER, height INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Adds one video row for the file: title is the name without its extension, the folder is
     * the parent directory, width and height are 0. Used by the launcher and the tests.
     */
    public static Uri addVideo(ContentResolver cr, File file, long durationMs) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getAbsoluteFile().getParentFile();
        ContentValues values = new ContentValues();
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("_data", file.getAbsolutePath());
        values.put("duration", durationMs);
        values.put("date_added", file.lastModified() / 1000);
        values.put("bucket_id", String.valueOf(parent.getPath().hashCode()));
        values.put("bucket_display_name", parent.getName());
        values.put("width", 0);
        values.put("height", 0);
        values.put("_size", file.length());
        return cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
