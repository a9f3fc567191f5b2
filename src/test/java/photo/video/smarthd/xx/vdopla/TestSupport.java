package photo.video.smarthd.xx.vdopla;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.AbsListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the media-store stand-in with videos they make, and waiting on loads. */
public class TestSupport {

    /** Registers an empty media store for authority "media". */
    public static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Writes a file of the given size in folder/title.mp4 under dir, dated modifiedSeconds, and
     * adds it to the media store with the given duration.
     */
    public static File video(File dir, String folder, String title, int bytes, long durationMs,
                             long modifiedSeconds) throws IOException {
        File file = new File(new File(dir, folder), title + ".mp4");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modifiedSeconds * 1000);
        MediaStoreProvider.addVideo(RuntimeEnvironment.getApplication().getContentResolver(), file, durationMs);
        return file;
    }

    /** The column's values, in row order, of what the resolver gives for the URI. */
    public static List<String> values(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{column}, null, null, "_id")) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    /** Runs the main looper and its clock while background loaders and threads finish. */
    public static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity and waits until its All Video list shows the given number of rows. */
    public static MainActivity allVideos(int rows) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            waitFor(50);
            AbsListView grid = main.findViewById(R.id.grid);
            if (grid != null && grid.getChildCount() == rows) return main;
        }
        throw new AssertionError("the All Video list does not show " + rows + " rows");
    }

    /** Installs another app that views video files, so a file can be handed to it. */
    public static void installVideoViewer() throws IntentFilter.MalformedMimeTypeException {
        ComponentName viewer = new ComponentName("other.app", "other.app.Viewer");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(viewer, filter);
    }
}
