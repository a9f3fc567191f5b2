package photo.video.smarthd.xx.vdopla.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J15: SetupService reloads stored tracks and trims recents; ThumbnailCache shows made covers. */
@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SetupService.class, "running", new AtomicBoolean());
    }

    private void runService() {
        SetupService service = Robolectric.buildIntentService(SetupService.class).create().get();
        service.onHandleIntent(new Intent(app, SetupService.class));
    }

    private static Track track(String id) {
        Track track = new Track();
        track.setId(id);
        return track;
    }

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
        addRecents(100);
        runService();
        assertEquals(100, recents());
        addRecents(1);
        runService();
        assertEquals(0, recents());
    }

    @Test
    public void thumbnailShownOnlyOnceCoverFileExists() throws Exception {
        ThumbnailCache cache = MyApp.getInstance().getHelper();
        String path = "/sdcard/Movies/Alpha.mp4";
        ImageView absent = new ImageView(app);
        cache.display(path, absent);
        assertNull(absent.getTag());

        File cover = new File(app.getDir("covers", Context.MODE_PRIVATE), ThumbnailCache.fileNameFor(path));
        SetupService.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), cover);
        ImageView present = new ImageView(app);
        cache.display(path, present);
        assertTrue(present.getTag() instanceof Request);
    }
}
