/*
 * Drives the settings screen under Robolectric and checks that its choices reach the rest of the
 * app. open() builds SettingsActivity and idles the looper. It also stores the preference fragment
 * that tap() clicks rows in, so open() must run before any tap(). One test picks a layout through
 * its dialog and checks the summary, the static field and the stored value, plus a single launcher
 * restart on leaving. Another checks the checkbox defaults and the share and rate intents. The
 * third ticks every checkbox and checks each one's effect in the main list, the player and a
 * category screen.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.SettingsActivity;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Robolectric's application, used for preferences, resources and the record of started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); until then tap() fails with a NullPointerException.
     */
    private PreferenceFragment fragment;

    private ActivityController<SettingsActivity> open() {
        // setup() runs create, start and resume. Idling afterwards lets posted work such as the
        // fragment commit finish before the lookup below.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        return settings;
    }

    /** Taps the preference's row in the settings list, as the user does. */
    private void tap(String key) {
        // Rows are matched by identity: findPreference returns the same object the list adapter
        // holds. If the key has no row, nothing is clicked and no error is raised.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == fragment.findPreference(key)) {
                // A null view still reaches the list's click listener, which is how a preference
                // screen routes row taps to its preferences.
                list.performItemClick(null, i, i);
            }
        }
        // Lets dialogs and activity starts caused by the click settle before the caller inspects
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutChoiceUpdatesSummaryAndRestartsOnLeaving() {
        // Seeding "2" before opening shows that the summary is read from storage rather than left
        // at a default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "2").commit();
        ActivityController<SettingsActivity> settings = open();
        // The summary is the entry whose index equals the stored value, so with "2" stored it is
        // entries[2].
        String[] entries = app.getResources().getStringArray(R.array.entries_layout);
        assertEquals(entries[2], fragment.findPreference("layout").getSummary());

        tap("layout");
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entries[1], fragment.findPreference("layout").getSummary());
        // The shared static changes at once, while still on the settings screen.
        assertEquals(1, BaseActivity.layoutType);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("layout", null));
        // Choosing a layout alone launches nothing.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Turning the screen does not restart the app; leaving does, once.
        settings.recreate();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // recreate() above also destroys and rebuilds the activity yet starts nothing, so the
        // restart is tied to leaving the screen, not to any destroy.
        settings.pause().stop().destroy();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
        // A second visit with no new choice leaves without a restart, so the pending restart is
        // used up once.
        open().pause().stop().destroy();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkBoxesShareAndRate() {
        open();
        // keys, read and defaults are parallel: index i of each is the same setting.
        String[] keys = {"sleep_mode_off", "switch_to_next_video", "portrait_mode_off", "main_video_viewer"};
        // The defaults MyApp copies into BaseActivity when the app starts.
        boolean[] read = {BaseActivity.keepScreenOn, BaseActivity.switchToNextVideo, BaseActivity.lockPortrait,
                BaseActivity.mainVideoViewer};
        // Expected first-run values: screen kept on off, next video on, portrait lock off,
        // built-in player on.
        boolean[] defaults = {false, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            boolean checked = ((CheckBoxPreference) fragment.findPreference(keys[i])).isChecked();
            assertEquals(keys[i], defaults[i], checked);
            // The checkbox must agree with the BaseActivity copy read before the screen opened.
            assertEquals(keys[i], read[i], checked);
        }

        String pkg = app.getPackageName();
        tap("share_app");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must carry the package name so the recipient can find the app.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));

        tap("rate_app");
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://market.android.com/details?id=" + pkg, rate.getDataString());
    }

    @Test
    public void checkBoxesActInTheSameRunningApp() throws Exception {
        // Each tap flips its checkbox from the default: built-in player off, screen kept on, next
        // video off, portrait lock on.
        open();
        for (String key : new String[]{"main_video_viewer", "sleep_mode_off", "switch_to_next_video", "portrait_mode_off"}) {
            tap(key);
        }

        // Built-in player off: a row tap hands the file to another app.
        TestSupport.mediaStore();
        File beach = TestSupport.video(tmp.getRoot(), "Holiday", "Beach", 10, 5000, 1614902400);
        // Without an installed app that views video files, the view intent below would have no
        // target.
        TestSupport.installVideoViewer();
        MainActivity main = TestSupport.allVideos(1);
        AbsListView grid = main.findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The written file's file URI is handed over, not a content URI.
        assertEquals(Uri.fromFile(beach), view.getData());

        // Keep the screen on.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Play the next video off: a finished video stops there.
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (String name : new String[]{"Alpha", "Beta"}) {
            VideoItem item = new VideoItem();
            item.setTitle(name);
            item.setPath("/sdcard/Movies/" + name + ".mp4");
            videos.add(item);
        }
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent(app, VideoViewActivity.class).putExtra("EXTRA_VIDEOS", videos)).setup().get();
        VideoView video = player.findViewById(R.id.videoView);
        // Fires the completion listener directly, as if Alpha had ended, with no real playback.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The title stays on Alpha and the play button shows, so nothing advanced to Beta.
        assertEquals("Alpha", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_btn).getVisibility());

        // Portrait mode off ticked: the screens built on BaseActivity keep to portrait.
        Track folder = new Track();
        folder.setTitle("Holiday");
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(app, CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) folder)).setup().get();
        // The screen asks for portrait itself because the portrait lock is now ticked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, category.getRequestedOrientation());
    }
}
