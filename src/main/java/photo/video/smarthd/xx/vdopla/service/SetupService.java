/*
 * Runs setup work on the IntentService worker thread. It first writes a thumbnail PNG for each
 * video in the media store into the private "covers" directory. It then reloads the app's track
 * map from the provider's tracks table, and wipes the recents table once that table holds more
 * than 100 rows. While the static running flag is set, a request does nothing. Each stage catches
 * its own exceptions, so a failure in one does not stop the next.
 */
package photo.video.smarthd.xx.vdopla.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

public class SetupService extends IntentService {

    /**
     * Set to this instance in onCreate; generateThumbnails gets its content resolver through it.
     */
    SetupService service;
    private ThumbnailCache thumbnailCache;
    /**
     * The same map instance that ThumbnailCache reads, so keys added here make its loadThumbnail
     * skip those videos.
     */
    private ConcurrentHashMap<String, Object> cacheMap;
    private File coversDir;
    /**
     * Stored as the value for videos that have no thumbnail; the shown code checks only whether
     * the key is present.
     */
    private Object lock = new Object();

    /**
     * Static, so the flag is shared by every instance of the service; onDestroy clears it so a
     * later start is not blocked.
     */
    private static AtomicBoolean running = new AtomicBoolean();

    @Override
    public void onDestroy() {
        running.set(false);
        super.onDestroy();
    }

    public SetupService() {
        super("SetupService");
    }

    public SetupService(String name) {
        super("SetupService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        thumbnailCache = MyApp.getInstance().getHelper();
        cacheMap = thumbnailCache.getCache();
        coversDir = this.getDir("covers", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!running.get()) {
            running.set(true);
            try {
                generateThumbnails();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Cursor c = getContentResolver().query(MyProvider.TRACKS_URI, new String[]{"track_id", "type"}, null,
                        null, null);
                MyApp app = MyApp.getInstance();
                // clearTracks runs before any putTrack, so the rows now in the table replace the
                // track data held before.
                app.clearTracks();
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            app.putTrack(c.getString(c.getColumnIndex("track_id")), c.getString(c
                                    .getColumnIndex("type")));
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ContentResolver cr = getContentResolver();
                String[] columns = {"_id"};
                Cursor mCursor = cr.query(MyProvider.RECENTS_URI, columns, null, null, null);
                // At 101 rows or more the whole recents table is deleted, not just the oldest
                // rows; at 100 rows it is left as it is.
                if (null != mCursor && mCursor.getCount() > 100) {
                    cr.delete(MyProvider.RECENTS_URI, null, null);
                }
                if (null != mCursor) {
                    mCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            running.set(false);
        }
    }

    private void generateThumbnails() {
        String[] columns = {MediaStore.Video.Media.DATA};
        Cursor cursor = service.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                do {
                    // The try around each row skips one failing video while the rest are still
                    // processed.
                    try {
                        String videoData = cursor.getString(dataIndex);
                        createThumbnail(videoData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    private void createThumbnail(String videoData) {
        // The name comes from the path's hash, so the same path maps to the same cover file on
        // every run.
        String fileName = ThumbnailCache.fileNameFor(videoData);
        // A key already in the map means an earlier attempt got no thumbnail for this video, so it
        // is not tried again.
        if (cacheMap.containsKey(fileName)) {
            Log.i("initThumb()", "fail");
        } else {
            File coverFile = new File(coversDir, fileName);
            if (!coverFile.exists()) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoData, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    // Recording the failure stops ThumbnailCache from looking for a cover file
                    // that was never written.
                    cacheMap.put(fileName, lock);
                } else {
                    Log.i("initThumb()", "cahce data\n" + coverFile.getAbsolutePath());
                    saveBitmap(bitmap, coverFile);
                }
            } else {
                Log.i("initThumb()", "exist");
            }
        }
    }

    /**
     * Encodes the bitmap as PNG in memory first and then writes the bytes. The quality value of
     * 100 has no effect for lossless PNG. If the write fails, the error is printed and the stream
     * is still flushed and closed.
     */
    public static void saveBitmap(Bitmap bitmap, File file) {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, buffer);
        final byte bytes[] = buffer.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
