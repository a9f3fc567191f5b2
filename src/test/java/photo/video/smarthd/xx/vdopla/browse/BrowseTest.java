/*
 * Tests MainActivity's browsing: the tab strip that swaps three list fragments and opens settings,
 * the sort spinner and the folder spinner. setUp writes four videos in two folders. Their date,
 * duration and size orders all differ, so each sort order gives its own row sequence. Helpers
 * start the activity, click a tab by index in tl_3, and poll the list rows until they match.
 * Polling stops after 100 rounds and returns the last rows seen, so assertEquals shows the
 * difference. Saved choices are read back from the activity's own preferences.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.MainActivity;
import photo.video.smarthd.xx.vdopla.Model.PrefKeys;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.TestSupport;
import photo.video.smarthd.xx.vdopla.app.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs, the sorted list with its saved spinner position, the folder spinner. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Forces the plain list, since another test may leave layoutType set.
        BaseActivity.layoutType = 0;
        TestSupport.mediaStore();
        File dir = tmp.getRoot();
        // Each order differs: date B D A C, duration B A D C, size C B A D.
        TestSupport.video(dir, "Camera", "Alpha", 300, 2000, 3000);
        TestSupport.video(dir, "Camera", "Bravo", 200, 1000, 1000);
        TestSupport.video(dir, "Holiday", "Charlie", 100, 4000, 4000);
        TestSupport.video(dir, "Holiday", "Delta", 400, 3000, 2000);
    }

    private MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(100);
        return main;
    }

    private static void tab(Activity main, int i) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tl_3)).getChildAt(i).performClick();
        TestSupport.waitFor(100);
    }

    /** The titles of the list rows, polled until they match what is expected or 5 s pass. */
    static List<String> rows(Activity a, String... expected) throws Exception {
        List<String> titles = new ArrayList<>();
        // Stops once the rows equal expected; otherwise it rereads the adapter every 50 ms for
        // about 5 s. expected is only a stopping target, and callers still assert.
        for (int n = 0; n < 100 && !titles.equals(Arrays.asList(expected)); n++) {
            TestSupport.waitFor(50);
            titles.clear();
            AbsListView grid = a.findViewById(R.id.grid);
            // The grid can be missing while fragments swap; a null grid or adapter yields no rows
            // and polling goes on.
            Adapter adapter = grid == null ? null : grid.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Rows are built through getView instead of read from children, so rows outside
                // the visible area count too.
                titles.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private static SharedPreferences prefs(Activity a) {
        // Mode 0 is MODE_PRIVATE; getPreferences uses the file named for the activity class, where
        // tab and spinner positions are saved.
        return a.getPreferences(0);
    }

    @Test
    public void tabsSwapFragmentsOpenSettingsAndSaveLastTab() throws Exception {
        MainActivity main = start();
        Class<?>[] fragments = {CategoriesFragment.class, FolderFragment.class, SearchFragment.class};
        String[] titles = {"All Video", "Folder", "Search"};
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(CategoriesFragment.class, container(main).getClass());
        // Visits 1, 2, then 0 so each switch replaces a different fragment; each time one child,
        // the title and the saved index are checked.
        for (int i : new int[]{1, 2, 0}) {
            tab(main, i);
            assertEquals(fragments[i], container(main).getClass());
            assertEquals(1, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
            assertEquals(titles[i], toolbar.getTitle().toString());
            assertEquals(i, prefs(main).getInt(PrefKeys.lastOpenPageKey, -1));
        }
        // Tab 3 starts SettingsActivity instead of swapping fragments, yet its index is still
        // saved.
        tab(main, 3);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, prefs(main).getInt(PrefKeys.lastOpenPageKey, -1));
        // The list shown before stays in place.
        assertEquals(CategoriesFragment.class, container(main).getClass());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.container)).getChildCount());
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void sortSpinnerListsEveryOrderAndRemembersIt() throws Exception {
        MainActivity main = start();
        Spinner spinner = main.findViewById(R.id.spinner);
        // With dates A 3000, B 1000, C 4000, D 2000, durations A 2000, B 1000, C 4000, D 3000 and
        // sizes A 300, B 200, C 100, D 400, the entries pair up. 0 and 1 are title ascending and
        // descending, 2 and 3 newest and oldest first, 4 and 5 shortest and longest, 6 and 7
        // smallest and largest.
        assertEquals(8, spinner.getAdapter().getCount());
        String[][] orders = {
                {"Alpha", "Bravo", "Charlie", "Delta"}, {"Delta", "Charlie", "Bravo", "Alpha"},
                {"Charlie", "Alpha", "Delta", "Bravo"}, {"Bravo", "Delta", "Alpha", "Charlie"},
                {"Bravo", "Alpha", "Delta", "Charlie"}, {"Charlie", "Delta", "Alpha", "Bravo"},
                {"Charlie", "Bravo", "Alpha", "Delta"}, {"Delta", "Alpha", "Bravo", "Charlie"}};
        assertEquals(Arrays.asList(orders[0]), rows(main, orders[0]));
        for (int i = 1; i < 8; i++) {
            spinner.setSelection(i);
            assertEquals("order " + i, Arrays.asList(orders[i]), rows(main, orders[i]));
            assertEquals(i, prefs(main).getInt("SPINNER_POSITION_SORT", -1));
        }
        // Leaves 5, longest first, saved for the next start to restore.
        spinner.setSelection(5);
        rows(main, orders[5]);

        MainActivity again = start();
        assertEquals(5, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList(orders[5]), rows(again, orders[5]));

        // A position saved when there were more entries falls back to the first order.
        prefs(again).edit().putInt("SPINNER_POSITION_SORT", 8).commit();
        MainActivity third = start();
        assertEquals(0, ((Spinner) third.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList(orders[0]), rows(third, orders[0]));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void folderSpinnerFiltersByFolderAndRemembersIt() throws Exception {
        MainActivity main = start();
        tab(main, 1);
        Spinner spinner = main.findViewById(R.id.spinner);
        // The folder spinner gets its adapter only after the folders load in the background.
        for (int n = 0; n < 100 && spinner.getAdapter() == null; n++) {
            TestSupport.waitFor(50);
        }
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            entries.add((String) spinner.getAdapter().getItem(i));
        }
        // Only the folder names are sorted, because their load order is not fixed while All stays
        // first.
        Collections.sort(entries.subList(1, entries.size()));
        assertEquals(Arrays.asList("All", "Camera", "Holiday"), entries);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"),
                rows(main, "Alpha", "Bravo", "Charlie", "Delta"));

        // Found by name because folder positions depend on load order.
        int holiday = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition("Holiday");
        spinner.setSelection(holiday);
        assertEquals(Arrays.asList("Charlie", "Delta"), rows(main, "Charlie", "Delta"));
        assertEquals(BucketVideosFragment.class,
                main.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getClass());
        assertEquals(holiday, prefs(main).getInt("SPINNER_POSITION_CATEGORIES", -1));

        // Coming back to the tab restores the folder.
        tab(main, 0);
        tab(main, 1);
        assertEquals(Arrays.asList("Charlie", "Delta"), rows(main, "Charlie", "Delta"));
        // Looked up again because returning to the tab rebuilt its views.
        spinner = main.findViewById(R.id.spinner);
        assertEquals("Holiday", spinner.getSelectedItem());

        spinner.setSelection(0);
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"),
                rows(main, "Alpha", "Bravo", "Charlie", "Delta"));
        assertEquals(0, prefs(main).getInt("SPINNER_POSITION_CATEGORIES", -1));

        // Leaving the tab before its folders arrive: the list goes to no fragment.
        tab(main, 0);
        ViewGroup tabs = main.findViewById(R.id.tl_3);
        // executePendingTransactions applies each swap at once, so the tab is left before its
        // folder load ends.
        tabs.getChildAt(1).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        tabs.getChildAt(0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // Gives the late load time to finish; it must not replace the All Video list now shown.
        TestSupport.waitFor(500);
        assertEquals(CategoriesFragment.class, container(main).getClass());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"),
                rows(main, "Alpha", "Bravo", "Charlie", "Delta"));
    }

    @Test
    public void turningTheScreenOnTheFolderTabKeepsItRunning() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, 1);
        // Adds landscape to the qualifiers before pushing a configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance means the activity handles the change itself instead of being
        // recreated.
        assertSame(main, controller.get());
        assertEquals(FolderFragment.class, container(main).getClass());
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "Delta"),
                rows(main, "Alpha", "Bravo", "Charlie", "Delta"));
    }
}
