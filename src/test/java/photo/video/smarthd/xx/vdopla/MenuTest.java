/*
 * Robolectric tests for MenuActivity built for one Track: Beach, one of three videos in a
 * temporary folder, which setUp has already stored in the default playlist and in recents. Each
 * test clicks a menu entry, then checks the effect through the media store, MyProvider's tracks
 * and recents tables, MyApp, started intents, toasts and the latest AlertDialog.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The row menu's rename, share, folder, delete and info entries. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static final Uri MEDIA = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Track track = new Track();
    private File beach;

    @Before
    public void setUp() throws Exception {
        // layoutType is a static field, so it is set to 0 before each test instead of depending on
        // what ran earlier in the same JVM.
        BaseActivity.layoutType = 0;
        TestSupport.mediaStore();
        // Beach is 2048 bytes, which the info test expects as 2.0 KB; the other two videos only
        // fill the Holiday and Camera folders.
        beach = TestSupport.video(tmp.getRoot(), "Holiday", "Beach", 2048, 5000, 1614902400);
        TestSupport.video(tmp.getRoot(), "Holiday", "Sunset", 10, 5000, 1614902400);
        TestSupport.video(tmp.getRoot(), "Camera", "Birthday", 10, 5000, 1614902400);
        // Index 0 is Beach because it was added first; this relies on values() keeping insertion
        // order.
        track.setId(TestSupport.values(MEDIA, "_id").get(0));
        track.setTitle("Beach");
        track.setPath(beach.getAbsolutePath());
        track.setBucketDisplayName("Holiday");
        track.setSource("studiovideo");
        // Storing the track in the default playlist and in recents gives rename and delete rows to
        // change in both tables.
        TrackDbHelper.addToFavorites(app, track, "");
        TrackDbHelper.saveTrack(app, track);
    }

    @Test
    public void renameChangesTitleEverywhereButRefusesAnEmptyName() throws Exception {
        MenuActivity menu = menu();
        // A name made only of spaces counts as empty, so the name is trimmed before the check; "
        // Sea " below is stored as "Sea".
        rename(menu, "  ");
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // Waits 300 ms so that any write started by the refused rename would have landed before
        // the media title is checked.
        TestSupport.waitFor(300);
        assertEquals("Beach", TestSupport.values(MEDIA, "title").get(0));

        rename(menu, " Sea ");
        assertTrue(menu.isFinishing());
        // The rename runs on background threads; recents are its last write.
        for (int i = 0; i < 100 && !TestSupport.values(MyProvider.RECENTS_URI, "title").contains("Sea"); i++) {
            TestSupport.waitFor(50);
        }
        // Only the Beach row changes; Sunset and Birthday keep their titles and their order.
        assertEquals(Arrays.asList("Sea", "Sunset", "Birthday"), TestSupport.values(MEDIA, "title"));
        assertEquals(Collections.singletonList("Sea"), TestSupport.values(MyProvider.TRACKS_URI, "title"));
        assertEquals(Collections.singletonList("Sea"), TestSupport.values(MyProvider.RECENTS_URI, "title"));
    }

    @Test
    public void shareStartsChooserOrSaysNothingCanShare() throws Exception {
        MenuActivity menu = menu();
        menu.findViewById(R.id.menuShareLink).performClick();
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());

        ComponentName sharer = new ComponentName("other.app", "other.app.Share");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(sharer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(sharer, filter);
        menu = menu();
        menu.findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI points at the track's file: its text ends with the file's absolute path.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(beach.getAbsolutePath()));
    }

    @Test
    public void folderEntryOpensCategoryListingThatFolder() throws Exception {
        MenuActivity menu = menu();
        TextView folder = menu.findViewById(R.id.menuCategory);
        // The folder entry shows the bucket display name that setUp gave the track.
        assertEquals("Holiday", folder.getText().toString());
        folder.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The folder name travels as the title of a Track in EXTRA_TRACK, which CategoryActivity
        // reads.
        assertEquals("Holiday", ((Track) next.getParcelableExtra("EXTRA_TRACK")).getTitle());

        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        List<String> shown = new ArrayList<>();
        // Polls up to 100 times at 50 ms while the grid fills; the grid may still be null on early
        // passes.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            TestSupport.waitFor(50);
            AbsListView grid = category.findViewById(R.id.grid);
            for (int row = 0; grid != null && row < grid.getChildCount(); row++) {
                shown.add(((TextView) grid.getChildAt(row).findViewById(R.id.title)).getText().toString());
            }
        }
        // Only the two Holiday videos are listed; Birthday, in Camera, is left out.
        assertEquals(Arrays.asList("Beach", "Sunset"), shown);
    }

    @Test
    public void deleteAfterConfirmationRemovesFileMediaRowAndStoredRows() throws Exception {
        MenuActivity menu = menu();
        menu.findViewById(R.id.menuDelete).performClick();
        // The negative button leaves the file in place; only the positive one deletes it.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(beach.exists());

        menu.findViewById(R.id.menuDelete).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(beach.exists());
        // Sunset and Birthday remain, so only the row with Beach's id was deleted from the media
        // store.
        assertEquals(Arrays.asList("Sunset", "Birthday"), TestSupport.values(MEDIA, "title"));
        assertTrue(TestSupport.values(MyProvider.TRACKS_URI, "title").isEmpty());
        assertTrue(TestSupport.values(MyProvider.RECENTS_URI, "title").isEmpty());
        assertFalse(MyApp.getInstance().hasTrack(track));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void infoShowsFileDetailsAndFallsBackWhenMetadataCannotBeRead() throws Exception {
        MenuActivity menu = menu();
        menu.findViewById(R.id.menuInfo).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(info).getMessage().toString();
        assertEquals("Beach", shadowOf(info).getTitle().toString());
        // 2048 / 1024 = 2.0, shown as 2.0 KB.
        assertTrue(text, text.contains("Size: 2.0 KB") && text.contains("Can read: Yes")
                && text.contains("Full path: " + beach.getAbsolutePath()));
        press(info, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(menu.isFinishing());

        // The retriever refuses the file: the fallback still gives the file's own size.
        DataSource.setFileDescriptorTransform((fd, offset) -> "refused");
        // The transform maps any file descriptor to the key "refused", and the retriever is told
        // to throw for that key, so reading metadata fails whatever file is opened.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("refused"), new IllegalArgumentException());
        menu.findViewById(R.id.menuInfo).performClick();
        info = ShadowAlertDialog.getLatestAlertDialog();
        text = shadowOf(info).getMessage().toString();
        assertTrue(text, text.contains("Size: 2.0 KB") && text.contains("Full path: " + beach.getAbsolutePath()));
        press(info, DialogInterface.BUTTON_NEGATIVE);
        // The menu finishes after the second info dialog is dismissed, while after the first one
        // it stayed open.
        assertTrue(menu.isFinishing());
    }

    private MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class,
                new Intent(app, MenuActivity.class).putExtra("EXTRA_TRACK", (Parcelable) track)).setup().get();
    }

    private static void rename(MenuActivity menu, String name) {
        menu.findViewById(R.id.menuEditFavorite).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Dialog buttons hand their click to the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle() runs every queued task, so the dialog's handler has finished by the time press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
