/*
 * Robolectric tests that reach the playlist screens from a real row of the All Video list through
 * MenuActivity, plus direct checks of TrackDbHelper. playlistEntry opens the list, the row menu
 * and its playlist entry, and returns the request the chosen screen must answer. Each test then
 * builds that screen from the request's intent, acts in it, and uses closesMenu to feed RESULT_OK
 * back so the menu finishes. Background writes are awaited by polling with short waits, and
 * results are read back from MyProvider's tracks table.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The row menu's playlist entry adds a track, makes a playlist, moves a track; TrackDbHelper's rules. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Track track = new Track();
    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        TestSupport.mediaStore();
        // One video in the media store means the All Video list opened by playlistEntry has a
        // single row, at index 0.
        TestSupport.video(tmp.getRoot(), "Holiday", "Beach", 10, 5000, 1614902400);
        // This fixed track is used only by the TrackDbHelper test, which stores rows under its id
        // without any media row of its own.
        track.setId("7");
        track.setTitle("Beach");
        track.setPath("/videos/Beach.mp4");
        track.setSource("studiovideo");
    }

    @Test
    public void rowMenuAddsTheTrackThenMovesItTheSecondTime() throws Exception {
        TrackDbHelper.createPlaylist(app, "Kids");
        // While the track is in no playlist, the menu asks for MoveToPlaylistActivity; once the
        // track is stored, the second request goes to MoveToOtherPlaylistActivity.
        ShadowActivity.IntentForResult request = playlistEntry(MoveToPlaylistActivity.class);
        Track chosen = request.intent.getParcelableExtra("EXTRA_TRACK");
        assertFalse(MyApp.getInstance().hasTrack(chosen));
        MoveToPlaylistActivity move = Robolectric.buildActivity(MoveToPlaylistActivity.class, request.intent).setup().get();
        move.findViewById(R.id.ok).performClick();
        closesMenu(move, request);
        assertTrue(MyApp.getInstance().hasTrack(chosen));
        // OK on the first screen stores the track in the default playlist only; Kids, though it
        // was created, is not chosen.
        assertEquals(Collections.singletonList(""), playlistsOf(chosen));
        assertEquals("Beach " + app.getString(R.string.added_in_favorite), ShadowToast.getTextOfLatestToast());

        request = playlistEntry(MoveToOtherPlaylistActivity.class);
        MoveToOtherPlaylistActivity other = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class, request.intent)
                .setup().get();
        // Kids is the only playlist, so the list has exactly one row.
        ListView list = rows(other, 1);
        assertEquals("Kids", ((TextView) list.getChildAt(0)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        closesMenu(other, request);
        // Picking Kids moves the existing row rather than adding a second one, so the track is in
        // Kids alone.
        assertEquals(Collections.singletonList("Kids"), playlistsOf(chosen));
    }

    @Test
    public void plusMakesPlaylistThatListsAndTakesTheTrack() throws Exception {
        ShadowActivity.IntentForResult entry = playlistEntry(MoveToPlaylistActivity.class);
        Track chosen = entry.intent.getParcelableExtra("EXTRA_TRACK");
        MoveToPlaylistActivity move = Robolectric.buildActivity(MoveToPlaylistActivity.class, entry.intent).setup().get();
        move.findViewById(R.id.newButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(move).getNextStartedActivityForResult();
        // The plus button asks MakePlaylistActivity for a result with request code 3340; the
        // result is later handed back to move under that request's intent.
        assertEquals(3340, request.requestCode);
        MakePlaylistActivity make = Robolectric.buildActivity(MakePlaylistActivity.class, request.intent).setup().get();
        make.findViewById(R.id.create).performClick();
        // Create with an empty field is refused with a toast, and the screen stays open.
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        ((EditText) make.findViewById(R.id.playlist)).setText("Trips");
        make.findViewById(R.id.create).performClick();
        assertTrue(make.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(make).getResultCode());
        Intent result = shadowOf(make).getResultIntent();
        assertEquals("Trips", result.getStringExtra("EXTRA_ALBUM_TITLE"));

        // Delivering the name back makes move list the new playlist; the track stays in no
        // playlist until that row is picked.
        shadowOf(move).receiveResult(request.intent, Activity.RESULT_OK, result);
        ListView list = rows(move, 1);
        assertEquals("Trips", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(playlistsOf(chosen).isEmpty());
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        closesMenu(move, entry);
        assertEquals(Collections.singletonList("Trips"), playlistsOf(chosen));
    }

    @Test
    public void trackDbRefusesDuplicatesAndKeepsRowsWhenDeletingAMissingFile() throws Exception {
        assertTrue(TrackDbHelper.createPlaylist(app, "Trips"));
        assertFalse(TrackDbHelper.createPlaylist(app, "Trips"));
        // A second Trips breaks the UNIQUE column, and both add calls then find the track already
        // in Trips through isInPlaylist and return false, leaving one row.
        assertTrue(TrackDbHelper.addToFavorites(app, track, "Trips"));
        assertFalse(TrackDbHelper.addToFavorites(app, track, "Trips"));
        assertFalse(TrackDbHelper.addToPlaylist(app, track, "Trips"));
        assertEquals(Collections.singletonList("Trips"), playlistsOf(track));

        File gone = TestSupport.video(tmp.getRoot(), "Holiday", "Gone", 10, 1000, 1614902400);
        Track missing = new Track();
        // Index 1 is Gone's media row, added after Beach in setUp.
        missing.setId(TestSupport.values(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id").get(1));
        missing.setPath(gone.getAbsolutePath());
        missing.setSource("studiovideo");
        TrackDbHelper.addToFavorites(app, missing, "");
        TrackDbHelper.saveTrack(app, missing);
        // With the file already gone, file.delete() inside deleteFile returns false, so none of
        // the cleanup runs: the media row, the playlist row, the recents row and MyApp's entry all
        // stay.
        gone.delete();
        assertFalse(TrackDbHelper.deleteFile(app, missing.getId(), missing.getPath()));
        assertEquals(2, TestSupport.values(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id").size());
        assertEquals(Collections.singletonList(""), playlistsOf(missing));
        assertEquals(1, TestSupport.values(MyProvider.RECENTS_URI, "_id").size());
        assertTrue(MyApp.getInstance().hasTrack(missing));
    }

    /**
     * Opens the All Video list, taps the row's menu button, then the menu's playlist entry, which
     * must ask for the given screen with request 20.
     */
    private ShadowActivity.IntentForResult playlistEntry(Class<? extends Activity> screen) throws Exception {
        // A fresh list is opened on each call, and the menu built from it is kept in the field for
        // closesMenu.
        MainActivity main = TestSupport.allVideos(1);
        ((AbsListView) main.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.menuButton).performClick();
        menu = Robolectric.buildActivity(MenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.menuPlaylist).performClick();
        ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(20, request.requestCode);
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Once the screen has finished with RESULT_OK, the menu that asked for it closes too. */
    private void closesMenu(Activity screen, ShadowActivity.IntentForResult request) throws InterruptedException {
        waitUntilFinished(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The menu stays open until it gets the screen's result; receiveResult with RESULT_OK is
        // what finishes it.
        assertFalse(menu.isFinishing());
        shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
    }


    /** The screens finish once their background write has posted back. */
    private static void waitUntilFinished(Activity activity) throws InterruptedException {
        // Up to 100 polls of 50 ms, about five seconds, before the assertion fails.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) TestSupport.waitFor(50);
        assertTrue(activity.isFinishing());
    }

    private static ListView rows(Activity activity, int count) throws InterruptedException {
        ListView list = activity.findViewById(R.id.grid);
        // Waits until the list has exactly count rows, because its rows appear only after later
        // work completes.
        for (int i = 0; i < 100 && list.getChildCount() != count; i++) TestSupport.waitFor(50);
        assertEquals(count, list.getChildCount());
        return list;
    }

    private List<String> playlistsOf(Track t) {
        List<String> names = new ArrayList<>();
        // Each row of the track adds its playlist name, so an empty list means the track is in no
        // playlist; the cursor is closed afterwards.
        try (Cursor c = app.getContentResolver().query(MyProvider.TRACKS_URI, new String[]{"playlist_name"},
                "track_id = ?", new String[]{t.getId()}, null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }
}
