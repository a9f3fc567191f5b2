/*
 * Tests the launch path from Splash to the start screen and what that screen offers. Splash asks
 * for permission to read storage. Only once it is granted does it start SetupService and a
 * percentage counter that ends in Start_Activity; a refusal shows a dialog that closes Splash.
 * Start_Activity's buttons open the main list or the store page, falling back to the web page when
 * no store app resolves. Its grid shows promoted apps fetched from AdServiceServer, which counts
 * clicks and a download posted on the first run only. Back opens AdViewExit, whose Yes also
 * finishes the start screen.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.video.smarthd.xx.vdopla.service.SetupService;
import standin.AdServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, the start screen's buttons, its promoted-apps grid and its exit screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * Static, so one server on port 80 serves every test in the run; the promoted-apps test starts
     * it lazily and it is never stopped here.
     */
    private static AdServiceServer server;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Also the name of the preferences file that holds the first-run flag.
     */
    private final String pkg = app.getPackageName();

    @Before
    public void setUp() {
        // Not the first run, so only the promoted-apps test posts the download count.
        app.getSharedPreferences(pkg, 0).edit().putBoolean("install_pref_infius", true).commit();
    }

    private Start_Activity start() {
        return Robolectric.buildActivity(Start_Activity.class).setup().get();
    }

    private Intent next() {
        // Pops the oldest started activity intent not yet read, or null when none is queued; tests
        // also call it to drain intents they don't check.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Throws NullPointerException for an implicit intent, so use it only on intents that name
        // a class.
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashGrantedCountsToStartScreen() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash asks for permission after a delay, and one simulated second lets that fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.READ_EXTERNAL_STORAGE"));
        // Robolectric records the permission request as an activity start; draining it lets the
        // null below prove nothing else launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        assertEquals(null, next());

        shadowOf(app).grantPermissions(asked);
        // The callback is called by hand, with both results 0 (PERMISSION_GRANTED), because the
        // shadow does not answer the request.
        splash.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        assertEquals(SetupService.class.getName(), target(shadowOf(app).getNextStartedService()));
        TextView progress = splash.findViewById(R.id.textView);
        // The counter runs on a timer thread, so real time must pass; after 300 ms it shows a
        // whole-number percent.
        TestSupport.waitFor(300);
        assertTrue(progress.getText().toString().matches("\\d+%"));
        Intent started = null;
        // Up to 150 polls of 100 ms, about 15 s, for the counter to finish and start the next
        // screen.
        for (int i = 0; i < 150 && started == null; i++) {
            TestSupport.waitFor(100);
            started = next();
        }
        assertEquals(Start_Activity.class.getName(), target(started));
        // The last tick shows 99 %, or 100 % when the timer thread has moved on before the UI runs it.
        assertTrue(progress.getText().toString().matches("99%|100%"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRefusedOrAlreadyGranted() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next().getAction());
        // Results -1 (PERMISSION_DENIED) for two unnamed permissions; the results alone select the
        // refusal branch.
        splash.onRequestPermissionsResult(1, new String[2], new int[]{-1, -1});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedService());
        assertFalse(splash.isFinishing());
        // The dialog's positive button closes Splash and launches nothing.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(null, next());

        // On API 21 the permission comes with the install: the start screen opens without asking.
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        // SDK_INT is lowered only while the delayed check runs and is restored in finally, so
        // later tests see 35 even if idling throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(Start_Activity.class.getName(), target(next()));
        assertTrue(splash.isFinishing());

        // With the permission already held on a current API level, Splash also goes straight to
        // the start screen.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Start_Activity.class.getName(), target(next()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startRateAndMoreButtons() {
        Start_Activity start = start();
        // Drains whatever the start screen launched on creation.
        next();
        start.findViewById(R.id.lin_start).performClick();
        assertEquals(MainActivity.class.getName(), target(next()));
        String market = "market://details?id=" + pkg;
        for (int id : new int[]{R.id.rate, R.id.more}) {
            start.findViewById(id).performClick();
            Intent view = next();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(market, view.getDataString());
        }
        // No store app: both fall back to the web page.
        String web = "http://play.google.com/store/apps/details?id=" + pkg;
        // A browser that answers only the web address. With checkActivities on, an intent that
        // nothing resolves fails to start, so the store address is refused and the buttons fall
        // back.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        for (int id : new int[]{R.id.rate, R.id.more}) {
            start.findViewById(id).performClick();
            assertEquals(web, next().getDataString());
        }
    }

    @Test
    public void promotedAppsGridCountsClicksAndFirstRun() throws Exception {
        // Built once per run: a tab-separated list of four apps with name, package and icon
        // address, which the server reads when it starts.
        if (server == null) {
            File apps = tmp.newFile("apps.tsv");
            List<String> lines = new ArrayList<>();
            for (String name : new String[]{"Alpha", "Beta", "Gamma", "Delta"}) {
                lines.add(name + "\tcom.example." + name.toLowerCase() + "\thttp://apps.example/none.png");
            }
            Files.write(apps.toPath(), lines, StandardCharsets.UTF_8);
            server = AdServiceServer.start(80, apps);
        }
        // Clearing removes the flag set in setUp, so this start counts as the first run.
        app.getSharedPreferences(pkg, 0).edit().clear().commit();
        // A baseline, because the static server keeps its counts across tests.
        int downloads = server.count(pkg);
        Start_Activity start = start();
        RecyclerView grid = null;
        // Polls up to 100 times 50 ms until all four rows are fetched and laid out.
        for (int i = 0; i < 100 && (grid == null || grid.getChildCount() < 4); i++) {
            TestSupport.waitFor(50);
            grid = start.findViewById(R.id.ad_recycle_view);
        }
        assertNotNull(start.findViewById(R.id.adView).findViewById(R.id.ad_recycle_view));
        // Three columns, so the four apps fill one row and part of the next.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.appname)).getText().toString());
        }
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "Delta"), names);

        int clicks = server.count("com.example.gamma");
        next();
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.gamma", next().getDataString());
        // The click is counted by a background request, so the count is polled until it moves.
        for (int i = 0; i < 100 && server.count("com.example.gamma") == clicks; i++) {
            TestSupport.waitFor(50);
        }
        assertEquals(clicks + 1, server.count("com.example.gamma"));
        assertEquals(downloads + 1, server.count(pkg));

        // A second start is not the first run: no new download post.
        start();
        // The second start, with the flag now written, gets one second to post and must not.
        TestSupport.waitFor(1000);
        assertEquals(downloads + 1, server.count(pkg));
    }

    @Test
    public void backOpensExitWhoseYesClosesStartScreen() {
        Start_Activity start = start();
        next();
        // Back starts the exit screen instead of closing the start screen.
        start.onBackPressed();
        Intent exitIntent = next();
        assertEquals(AdViewExit.class.getName(), target(exitIntent));
        // Built from the intent the start screen sent, so it gets the same extras.
        AdViewExit exit = Robolectric.buildActivity(AdViewExit.class, exitIntent).setup().get();
        exit.findViewById(R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(start.isFinishing());

        exit = Robolectric.buildActivity(AdViewExit.class, exitIntent).setup().get();
        exit.findViewById(R.id.yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        // Yes reaches back and finishes the start screen too, where No closed only itself.
        assertTrue(start.isFinishing());
    }
}
