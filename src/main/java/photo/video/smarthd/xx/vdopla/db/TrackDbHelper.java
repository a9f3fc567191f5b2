package photo.video.smarthd.xx.vdopla.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.MediaStore;

import java.io.File;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.MyApp;

/**
 * Database behind MyProvider. The static calls go through the ContentResolver, so the provider's
 * change notifications reach the lists.
 */
public class TrackDbHelper extends SQLiteOpenHelper {

    public TrackDbHelper(Context context) {
        super(context, "tracks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, type TEXT, playlist_name TEXT, title TEXT, path TEXT)");
        db.execSQL("CREATE TABLE recents (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, title TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static void saveTrack(Context context, Track track) {
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("title", track.getTitle());
        values.put("path", track.getPath());
        context.getContentResolver().insert(MyProvider.RECENTS_URI, values);
    }

    /**
     * False when a playlist of that name exists: the UNIQUE column refuses the row.
     */
    public static boolean createPlaylist(Context context, String playlistName) {
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        return context.getContentResolver().insert(MyProvider.PLAYLIST_CONTENT_URI, values) != null;
    }

    /**
     * Puts the track into the playlist; "" is the default playlist. False when it is already there.
     */
    public static boolean addToFavorites(Context context, Track track, String playlistName) {
        if (isInPlaylist(context, track, playlistName)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        values.put("type", track.getSource());
        values.put("playlist_name", playlistName);
        values.put("title", track.getTitle());
        values.put("path", track.getPath());
        context.getContentResolver().insert(MyProvider.TRACKS_URI, values);
        MyApp.getInstance().addTrack(track);
        return true;
    }

    /**
     * Moves the track's entry to the playlist, or adds it when it has none. False when it is
     * already there.
     */
    public static boolean addToPlaylist(Context context, Track track, String playlistName) {
        if (isInPlaylist(context, track, playlistName)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        if (context.getContentResolver().update(MyProvider.TRACKS_URI, values, "track_id = ?",
                new String[]{track.getId()}) > 0) {
            return true;
        }
        return addToFavorites(context, track, playlistName);
    }

    /**
     * The new title goes to the media store, which the lists show, and to every stored row of the
     * track.
     */
    public static void renameTrack(Context context, Track track, String playlistName, String newTitle) {
        ContentResolver cr = context.getContentResolver();
        String[] args = new String[]{track.getId()};
        ContentValues media = new ContentValues();
        media.put(MediaStore.Video.Media.TITLE, newTitle);
        cr.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media, "_id = ?", args);
        ContentValues values = new ContentValues();
        values.put("title", newTitle);
        cr.update(MyProvider.TRACKS_URI, values, "track_id = ?", args);
        cr.update(MyProvider.RECENTS_URI, values, "track_id = ?", args);
    }

    /**
     * Once the file is deleted, its media store row, the stored rows and MyApp's entry go too.
     */
    public static boolean deleteFile(Context context, String id, String path) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (deleted) {
            ContentResolver cr = context.getContentResolver();
            String[] args = new String[]{id};
            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", args);
            cr.delete(MyProvider.TRACKS_URI, "track_id = ?", args);
            cr.delete(MyProvider.RECENTS_URI, "track_id = ?", args);
            MyApp.getInstance().removeTrack(id);
        }
        return deleted;
    }

    private static boolean isInPlaylist(Context context, Track track, String playlistName) {
        Cursor c = context.getContentResolver().query(MyProvider.TRACKS_URI, new String[]{"_id"},
                "track_id = ? AND playlist_name = ?", new String[]{track.getId(), playlistName}, null);
        boolean found = c != null && c.getCount() > 0;
        if (c != null) {
            c.close();
        }
        return found;
    }
}
