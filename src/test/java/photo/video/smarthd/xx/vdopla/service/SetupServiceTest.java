/*
 * These tests run SetupService synchronously against MyProvider's tracks and recents tables, and
 * check that a video list row picks up a cover file it can save. setUp swaps the service's static
 * running flag for a fresh AtomicBoolean, so each test starts without a flag left by an earlier
 * one. runService builds the intent service and calls onHandleIntent on the test thread, so
 * provider and MyApp state can be asserted right after.
 */
package photo.video.smarthd.xx.vdopla.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.TestSupport;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SetupService reloads stored tracks and trims recents; a list row shows the cover it made. */
@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SetupService.class, "running", new AtomicBoolean());
    }

    /**
     * onHandleIntent runs on the calling thread here, so the service's work is complete when this
     * returns.
     */
    private void runService() {
        SetupService service = Robolectric.buildIntentService(SetupService.class).create().get();
        service.onHandleIntent(new Intent(app, SetupService.class));
    }

    /**
     * A track with only its id set, enough for MyApp.hasTrack lookups.
     */
    private static Track track(String id) {
        Track track = new Track();
        track.setId(id);
        return track;
    }

    /**
     * Inserts count recents rows with track ids "0", "1" and so on, and matching titles.
     */
    private void addRecents(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put("track_id", String.valueOf(i));
            values.put("title", "Video " + i);
            resolver.insert(MyProvider.RECENTS_URI, values);
        }
    }

    private int recents() {
        Cursor c = resolver.query(MyProvider.RECENTS_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void reloadsStoredTracksIntoApp() {
        // "gone" exists only in memory and not in the provider, so its absence after the run shows
        // the reload replaces the in-app tracks rather than merging with them.
        MyApp.getInstance().putTrack("gone", "video");
        for (String id : new String[]{"7", "9"}) {
            ContentValues values = new ContentValues();
            values.put("track_id", id);
            values.put("type", "video");
            values.put("playlist_name", "Favourites");
            resolver.insert(MyProvider.TRACKS_URI, values);
        }
        runService();
        MyApp myApp = MyApp.getInstance();
        assertTrue(myApp.hasTrack(track("7")));
        assertTrue(myApp.hasTrack(track("9")));
        assertFalse(myApp.hasTrack(track("gone")));
    }

    @Test
    public void emptiesRecentsOnlyPastHundredRows() {
        // Exactly 100 rows are left untouched, but one more (101) must empty the table entirely
        // rather than trim it back to 100.
        addRecents(100);
        runService();
        assertEquals(100, recents());
        addRecents(1);
        runService();
        assertEquals(0, recents());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listRowShowsTheCoverOnlyOnceItsFileExists() throws Exception {
        TestSupport.mediaStore();
        String path = TestSupport.video(tmp.getRoot(), "Movies", "Alpha", 10, 1000, 1614902400).getAbsolutePath();
        AbsListView grid = TestSupport.allVideos(1).findViewById(R.id.grid);
        TestSupport.waitFor(300);
        // Before any cover file exists, the row must not be showing a Glide bitmap.
        assertFalse(((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() instanceof GlideBitmapDrawable);

        // A 4 by 4 solid red bitmap is saved into the app-private covers directory, under the file
        // name ThumbnailCache derives from the video path.
        Bitmap made = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        made.eraseColor(Color.RED);
        SetupService.saveBitmap(made, new File(app.getDir("covers", Context.MODE_PRIVATE), ThumbnailCache.fileNameFor(path)));
        // The screen is built again so the row loads its thumbnail anew.
        grid = TestSupport.allVideos(1).findViewById(R.id.grid);
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Polls up to 100 times 50 ms, 5 seconds in all, for the bitmap to arrive.
        for (int i = 0; i < 100 && !(thumbnail.getDrawable() instanceof GlideBitmapDrawable); i++) {
            TestSupport.waitFor(50);
        }
        Bitmap shown = ((GlideBitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // A red centre pixel shows the row displays the saved cover file.
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
