package photo.video.smarthd.xx.vdopla;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import photo.video.smarthd.xx.vdopla.app.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceFragment fragment;

    private ActivityController<SettingsActivity> open() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        return settings;
    }

    /** Taps the preference's row in the settings list, as the user does. */
    private void tap(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void layoutChoiceUpdatesSummaryAndRestartsOnLeaving() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "2").commit();
        ActivityController<SettingsActivity> settings = open();
        String[] entries = app.getResources().getStringArray(R.array.entries_layout);
        assertEquals(entries[2], fragment.findPreference("layout").getSummary());

        tap("layout");
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entries[1], fragment.findPreference("layout").getSummary());
        assertEquals(1, BaseActivity.maxRetries);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("layout", null));
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        settings.pause().stop().destroy();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void checkBoxesShareAndRate() {
        open();
        String[] keys = {"sleep_mode_off", "switch_to_next_video", "portrait_mode_off", "main_video_viewer"};
        // The defaults MyApp copies into BaseActivity when the app starts.
        boolean[] read = {BaseActivity.keepScreenOn, BaseActivity.debugMode, BaseActivity.lockPortrait,
                BaseActivity.adsEnabled};
        boolean[] defaults = {false, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            boolean checked = ((CheckBoxPreference) fragment.findPreference(keys[i])).isChecked();
            assertEquals(keys[i], defaults[i], checked);
            assertEquals(keys[i], read[i], checked);
        }

        String pkg = app.getPackageName();
        tap("share_app");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));

        tap("rate_app");
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://market.android.com/details?id=" + pkg, rate.getDataString());
    }
}
