/*
 * Checks the rows of the All Video list in MainActivity against three videos that setUp writes,
 * titled Alpha, Beta and Gamma. setUp resets the BaseActivity statics to the built-in player and
 * list layout, since other tests change them. The tests cover a row tap that either opens
 * VideoViewActivity with the whole list or, with the built-in player off, hands the file out and
 * saves it as recent. They also cover the row's text and play button, the four layouts, and
 * AppUtils.openFile's refusals. openAllVideos waits for three rows and keeps the activity in main
 * for intent checks.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the All Video list, their taps and play buttons, and the layout setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VideoRowsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Kept so the URI and path the app sends can be compared with the real files.
     */
    private File alpha, gamma;

    @Before
    public void setUp() throws Exception {
        BaseActivity.mainVideoViewer = true;
        BaseActivity.layoutType = 0;
        TestSupport.mediaStore();
        // 2021-03-05 00:00 UTC; the list orders by title: Alpha, Beta, Gamma.
        gamma = TestSupport.video(tmp.getRoot(), "Movies", "Gamma", 100, 3_700_000, 1614902400);
        // 2048 bytes shows as 2.0 KB, and 65,000 ms as 01:05.
        alpha = TestSupport.video(tmp.getRoot(), "Movies", "Alpha", 2048, 65_000, 1614902400);
        TestSupport.video(tmp.getRoot(), "Movies", "Beta", 100, 1_000, 1614902400);
    }

    @Test
    public void tapOpensPlayerWithWholeListOrHandsFileToAnotherAppAndRecordsIt() throws Exception {
        AbsListView grid = openAllVideos();
        // Tapping the second row, Beta, opens the player at position 1 with all three videos, not
        // just the tapped one.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(player));
        assertEquals(1, player.getIntExtra("EXTRA_POSITION", -1));

        // Switching the static off takes effect on the next tap, with no restart.
        BaseActivity.mainVideoViewer = false;
        TestSupport.installVideoViewer();
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(gamma), view.getData());
        // Recents are saved on a background thread.
        List<String> recents = new ArrayList<>();
        // Recents are polled up to 100 times 50 ms until a row appears.
        for (int i = 0; i < 100 && recents.isEmpty(); i++) {
            TestSupport.waitFor(50);
            try (Cursor c = app.getContentResolver().query(MyProvider.RECENTS_URI,
                    new String[]{"track_id", "path"}, null, null, null)) {
                while (c.moveToNext()) recents.add(c.getString(0) + " " + c.getString(1));
            }
        }
        // Exactly one recent row, keyed by the list item's id and holding the file's absolute
        // path.
        assertEquals(Collections.singletonList(grid.getItemIdAtPosition(2) + " " + gamma.getAbsolutePath()), recents);
    }

    @Test
    public void rowShowsDetailsAndItsPlayButtonPlaysFromThereToTheEnd() throws Exception {
        AbsListView grid = openAllVideos();
        View row = grid.getChildAt(0);
        assertEquals("Alpha", text(row, R.id.title));
        // Under an hour the time is minutes and seconds; at an hour or more an unpadded hour field
        // is added.
        assertEquals("01:05", text(row, R.id.time));
        assertEquals("2.0 KB", text(row, R.id.size));
        assertEquals("2021-03-05", text(row, R.id.titlePublishedAt));
        assertEquals("1:01:40", text(grid.getChildAt(2), R.id.time));

        // Row 1's play button queues from Beta to the end, so only Beta and Gamma are passed.
        grid.getChildAt(1).findViewById(R.id.playbu).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(player));
    }

    @Test
    public void layoutSettingGivesListOrTwoThreeFourColumnGrid() throws Exception {
        // Setting 0 gives a list, and setting n from 1 to 3 gives a grid of n + 1 columns, so 1
        // gives 2 and 3 gives 4.
        for (int setting = 0; setting <= 3; setting++) {
            BaseActivity.layoutType = setting;
            AbsListView grid = openAllVideos();
            // Rows are LinearLayouts either way, horizontal in the list and vertical in the grid.
            LinearLayout row = (LinearLayout) grid.getChildAt(0);
            if (setting == 0) {
                assertTrue(grid instanceof ListView);
                assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
            } else {
                assertEquals(setting + 1, ((GridView) grid).getNumColumns());
                assertEquals(LinearLayout.VERTICAL, row.getOrientation());
            }
        }
    }

    @Test
    public void openFileRefusesMissingUnreadableAndUnhandledFiles() {
        AppUtils.openFile(app, new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals(app.getString(R.string.msg_file_not_found), ShadowToast.getTextOfLatestToast());
        // Write-only for every user: root, who may read any ordinary file, included.
        AppUtils.openFile(app, "/proc/sys/vm/drop_caches");
        assertEquals(app.getString(R.string.msg_cannot_open_file), ShadowToast.getTextOfLatestToast());
        // Alpha exists and is readable, but no viewer app is installed in this test, so nothing
        // can take it.
        AppUtils.openFile(app, alpha.getPath());
        assertEquals(app.getString(R.string.msg_no_app_to_launch_file), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private AbsListView openAllVideos() throws InterruptedException {
        // Builds a new MainActivity on each call, so the layout test gets a freshly built list for
        // each setting.
        main = TestSupport.allVideos(3);
        return main.findViewById(R.id.grid);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Intent player) {
        List<String> titles = new ArrayList<>();
        // Reads the serialized VideoItem list passed to the player; only titles are compared.
        for (VideoItem video : (List<VideoItem>) player.getSerializableExtra("EXTRA_VIDEOS")) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
