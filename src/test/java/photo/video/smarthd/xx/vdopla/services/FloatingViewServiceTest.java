/*
 * Exercises the pop-up player service from outside: setUp starts it with two videos, position 1
 * and START_FROM 65000, then keeps the single view it added to the window manager as the overlay
 * that every test reads. The tests click the overlay's buttons and drag its handle, then check
 * playback, the time label, the window position, the intent that opens the full-screen player, and
 * that the service stops itself and its view is removed.
 */
package photo.video.smarthd.xx.vdopla.services;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;
import photo.video.smarthd.xx.vdopla.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pop-up player drawn over other apps. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
    /**
     * Shared with the full-screen test, which later saves a position for one of these same items.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private ServiceController<FloatingViewService> controller;
    private FloatingViewService service;
    private View overlay;

    @Before
    public void setUp() {
        // Two items, so position 1 selects "Beta" and the full-screen intent must carry a list of
        // size 2.
        for (String name : new String[]{"Alpha", "Beta"}) {
            VideoItem item = new VideoItem();
            item.setTitle(name);
            item.setPath("/sdcard/Movies/" + name + ".mp4");
            videos.add(item);
        }
        // START_FROM is in milliseconds: 65000 ms is 65 s, which the first test expects to see
        // shown as "01:05".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingViewService.class)
                .putExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", 1).putExtra("START_FROM", 65000);
        // Uses startId 1; the replace test sends a second start to this same controller with
        // startId 2.
        controller = Robolectric.buildService(FloatingViewService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        List<View> views = windowViews();
        // Exactly one window view here lets each test treat views.get(0) as the overlay.
        assertEquals(1, views.size());
        overlay = views.get(0);
    }

    /**
     * The window manager's shadow lists the views currently added, so a removed overlay disappears
     * from this list.
     */
    private List<View> windowViews() {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    /**
     * In the overlay layout, the VideoView has the id radio.
     */
    private VideoView video() {
        return (VideoView) overlay.findViewById(R.id.radio);
    }

    @Test
    public void overlayPlaysChosenVideoFromGivenPositionAndPauses() {
        assertEquals("Beta", ((TextView) overlay.findViewById(R.id.line1)).getText().toString());
        assertEquals("/sdcard/Movies/Beta.mp4", shadowOf(video()).getVideoPath());
        assertTrue(video().isPlaying());
        // Idling the main looper lets posted updates run before the label is read: 65000 ms is 1
        // min 5 s, shown as "01:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("01:05", ((TextView) overlay.findViewById(R.id.custom)).getText().toString());

        // The progress_circular view toggles playback: the first click pauses and the second
        // resumes.
        overlay.findViewById(R.id.progress_circular).performClick();
        assertFalse(video().isPlaying());
        overlay.findViewById(R.id.progress_circular).performClick();
        assertTrue(video().isPlaying());
    }

    @Test
    public void startingAgainReplacesTheOverlay() {
        // This start omits START_FROM; the count staying at 1 shows the old overlay was replaced
        // rather than joined by a second one.
        controller.withIntent(new Intent(service, FloatingViewService.class)
                .putExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", 0)).startCommand(0, 2);
        List<View> views = windowViews();
        assertEquals(1, views.size());
        assertEquals("Alpha", ((TextView) views.get(0).findViewById(R.id.line1)).getText().toString());
    }

    @Test
    public void closeStopsServiceAndRemovesOverlay() {
        // The close click only makes the service stop itself; the overlay's removal is checked
        // after destroy.
        overlay.findViewById(R.id.close_btn).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void fullScreenButtonReopensPlayerAtSameVideoAndPosition() {
        // Seeking to 70000 makes START_FROM in the intent differ from the initial 65000, so the
        // intent must carry the current position.
        video().seekTo(70000);
        overlay.findViewById(R.id.open_full_video).performClick();
        Intent full = shadowOf(service).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(70000, full.getIntExtra("START_FROM", -1));
        assertEquals(2, ((ArrayList<?>) full.getSerializableExtra("EXTRA_VIDEOS")).size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The player takes START_FROM over the position saved for the video.
        videos.get(1).setPosition(3000);
        // The saved 3000 differs from 70000, so reading 70000 back shows which value the player
        // used.
        PrefsHelper.saveEntry(service, videos.get(1));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, full).setup().get();
        assertEquals("Beta", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertEquals(70000, ((VideoView) player.findViewById(R.id.videoView)).getCurrentPosition());
    }

    @Test
    public void dragOnHandleMovesWindow() {
        View handle = overlay.findViewById(R.id.scroll);
        // Down at (10, 10) and move to (60, 90) give deltas of 50 and 80, and those are the
        // expected x and y, so the window starts at 0, 0.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 60, 90, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(50, params.x);
        assertEquals(80, params.y);
        // An up event at the move's end point must leave the window where the move put it.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 60, 90, 0));
        assertEquals(50, params.x);
    }
}
