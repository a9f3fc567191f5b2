/*
 * Drives one scripted walk through the app under Robolectric. It starts the ad server and the
 * media provider, loads the video files, then builds each activity from the intent the previous
 * one started: Splash, through the permission result and the setup service, then Start_Activity,
 * MainActivity with its tabs, and finally SettingsActivity. Fixed waits between steps give
 * background work time to finish, and show() records each screen. Every step depends on the one
 * before, because the next activity's intent is read from what was last started.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import photo.video.smarthd.xx.vdopla.app.SettingsActivity;
import photo.video.smarthd.xx.vdopla.service.SetupService;
import standin.AdServiceServer;
import standin.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;
import static photo.video.smarthd.xx.vdopla.TestSupport.waitFor;

/**
 * Starts the app the way Android does, with Robolectric as the host: the media store holds the
 * videos of a folder (-Dvideos=DIR), the ad service answers from an apps file (-Dapps=FILE), the
 * storage permission is granted when Splash asks, and each screen's texts are printed and saved as
 * a PNG under target/screens/. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        // Started first so it is already listening before any activity is built.
        AdServiceServer.start(80, new File(System.getProperty("apps", "src/test/samples/apps.tsv")));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addVideos(new File(System.getProperty("videos", "src/test/samples/videos")));

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        show(splash, "splash");
        waitFor(1200);
        // The host's part: the user grants what Splash asked for.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // new int[asked.length] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
        // Splash sees every requested permission as granted.
        splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so building the service from the recorded
        // intent and calling startCommand is what runs its work here.
        Robolectric.buildIntentService(SetupService.class, service).create().startCommand(0, 1);
        waitFor(500);
        show(splash, "splash-progress");
        Intent next = null;
        // Polls up to 150 times at 100 ms, about 15 seconds, for Splash to start its next
        // activity; if none comes, next stays null.
        for (int i = 0; i < 150 && next == null; i++) {
            waitFor(100);
            next = shadowOf(app).getNextStartedActivity();
        }

        Start_Activity start = Robolectric.buildActivity(Start_Activity.class, next).setup().get();
        waitFor(2000);
        show(start, "start");
        start.findViewById(R.id.lin_start).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity())
                .setup().get();
        waitFor(1500);
        show(main, "main-all-video");
        String[] tabs = {"main-folder", "main-search"};
        ViewGroup tabBar = main.findViewById(R.id.tl_3);
        for (int i = 0; i < tabs.length; i++) {
            // Child 0 is the tab already shown, so i + 1 clicks children 1 and 2; child 3, clicked
            // below, starts the settings screen.
            tabBar.getChildAt(i + 1).performClick();
            waitFor(1500);
            show(main, tabs[i]);
        }
        tabBar.getChildAt(3).performClick();
        waitFor(200);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        show(settings, "settings");
    }

    private void addVideos(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is missing or is not a directory, so an absent
        // folder adds no videos.
        if (files == null) return;
        // Sorting fixes the order in which videos are added, so it is the same from run to run.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) addVideos(f);
            else MediaStoreProvider.addVideo(app.getContentResolver(), f, 0);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from throwing on a view that is not yet laid out and
        // so has a size of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped along with its whole subtree, so the printed texts
        // match what is on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
