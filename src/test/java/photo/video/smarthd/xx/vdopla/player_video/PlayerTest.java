/*
 * These tests cover VideoViewActivity, launched with an intent that carries the serializable list
 * of three videos and a start index. setUp builds Alpha, Beta and Gamma, each with a path under
 * /sdcard/Movies and a duration of 60000 ms. saveResume stores a resume position through
 * PrefsHelper and then zeroes the in-memory item, so any non-zero start position the player shows
 * must come from saved prefs, not the intent. The tests drive the views by click and read back the
 * VideoView shadow, the requested orientation, layout params, dialogs, toasts, started intents and
 * system audio. The ActivityController kept by start() is what later drives rotation and teardown.
 */
package photo.video.smarthd.xx.vdopla.player_video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.services.FloatingViewService;
import photo.video.smarthd.xx.vdopla.util.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app player started with a list and an index. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * JUnit makes a new test instance per method, so setUp fills a fresh list each time.
     */
    private final ArrayList<VideoItem> videos = new ArrayList<>();
    private VideoViewActivity activity;
    private ActivityController<VideoViewActivity> controller;

    @Before
    public void setUp() {
        // A static counter, reset so playback state from an earlier test cannot leak into this
        // one.
        VideoViewActivity.playedOnce = 0;
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            VideoItem item = new VideoItem();
            item.setTitle(name);
            item.setPath("/sdcard/Movies/" + name + ".mp4");
            item.setDuration(60000);
            videos.add(item);
        }
    }

    /**
     * Runs the activity through its full start-up lifecycle, and keeps the controller for later
     * configuration changes and teardown.
     */
    private VideoViewActivity start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", position);
        controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private VideoView video() {
        return activity.findViewById(R.id.videoView);
    }

    private void saveResume(int index, int position) {
        VideoItem item = videos.get(index);
        item.setPosition(position);
        PrefsHelper.saveEntry(RuntimeEnvironment.getApplication(), item);
        // Zeroed after saving so the intent carries position 0; a resumed position can then only
        // come from prefs.
        item.setPosition(0);
    }

    @Test
    public void playsChosenVideoFromSavedPositionAndPausesAndResumes() {
        // Beta is given a saved position of 5000 ms, so opening index 1 must resume there and be
        // playing.
        saveResume(1, 5000);
        start(1);
        assertEquals("Beta", text(R.id.video_title));
        assertEquals("/sdcard/Movies/Beta.mp4", shadowOf(video()).getVideoPath());
        assertTrue(video().isPlaying());
        assertEquals(5000, video().getCurrentPosition());

        // Pausing must swap in the play button, and play must swap the pause button back.
        view(R.id.pause_btn).performClick();
        assertFalse(video().isPlaying());
        assertEquals(View.VISIBLE, view(R.id.play_btn).getVisibility());
        view(R.id.play_btn).performClick();
        assertTrue(video().isPlaying());
        assertEquals(View.VISIBLE, view(R.id.pause_btn).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapRoundBothEnds() {
        // Alpha is saved at 3000 ms and the player opens on the last item, so forward must wrap
        // from index 2 to 0 and resume Alpha at 3000.
        saveResume(0, 3000);
        start(2);
        // The seek bar spans the list's duration, not one read before the media is prepared.
        assertEquals(60000, ((SeekBar) view(R.id.video_seekbar)).getMax());
        view(R.id.forward_btn).performClick();
        assertEquals("Alpha", text(R.id.video_title));
        assertEquals("/sdcard/Movies/Alpha.mp4", shadowOf(video()).getVideoPath());
        assertEquals(3000, video().getCurrentPosition());
        assertTrue(video().isPlaying());
        // Rewind from index 0 wraps to index 2 (Gamma), and a second rewind steps to index 1
        // (Beta).
        view(R.id.rewind_btn).performClick();
        assertEquals("Gamma", text(R.id.video_title));
        view(R.id.rewind_btn).performClick();
        assertEquals("Beta", text(R.id.video_title));
    }

    @Test
    public void lockDisablesControlsAndUnlockRestoresThem() {
        start(0);
        // Every control that lock mode must disable and unlock must re-enable.
        int[] controls = {R.id.play_btn, R.id.forward_btn, R.id.rewind_btn, R.id.video_seekbar,
                R.id.size_screenback, R.id.hundred_screensize, R.id.screen_sizes};
        // Locking hides the control bar and header and shows only the lock icon, which is the way
        // back.
        view(R.id.locked).performClick();
        assertEquals(View.GONE, view(R.id.music_controls).getVisibility());
        assertEquals(View.GONE, view(R.id.video_header).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lock).getVisibility());
        for (int id : controls) {
            assertFalse(view(id).isEnabled());
        }
        view(R.id.lock).performClick();
        assertEquals(View.GONE, view(R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.music_controls).getVisibility());
        for (int id : controls) {
            assertTrue(view(id).isEnabled());
        }
    }

    @Test
    public void sizeCyclesCropFitHundredPercentAndOrientationButtonsTurnScreen() {
        start(0);
        // The player opens in landscape, and the two orientation buttons switch between portrait
        // and landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        view(R.id.switch_to_portrait).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        view(R.id.switch_to_landscape).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Expected sizes are in dp scaled by the display density; for example, at density 2.0 CROP
        // is expected to be 800 by 600 pixels.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        view(R.id.size_screen).performClick();
        assertEquals("CROP", text(R.id.screen_sizes));
        ViewGroup.LayoutParams lp = video().getLayoutParams();
        assertEquals((int) (400 * dm.density), lp.width);
        assertEquals((int) (300 * dm.density), lp.height);

        // Size-back steps to FIT TO SCREEN, which fills the full display width and height in
        // pixels.
        view(R.id.size_screenback).performClick();
        assertEquals("FIT TO SCREEN", text(R.id.screen_sizes));
        lp = video().getLayoutParams();
        assertEquals(dm.widthPixels, lp.width);
        assertEquals(dm.heightPixels, lp.height);

        // The 100% mode sets a width of 1000 dp and leaves the size_screen button visible.
        view(R.id.hundred_screensize).performClick();
        assertEquals("100%", text(R.id.screen_sizes));
        assertEquals((int) (1000 * dm.density), video().getLayoutParams().width);
        assertEquals(View.VISIBLE, view(R.id.size_screen).getVisibility());
    }

    @Test
    public void audioTracksListedOnceIsPreparedElseToast() {
        saveResume(0, 2000);
        start(0);
        // Before the media is prepared there are no track infos, so the audio-tracks button only
        // toasts.
        view(R.id.ic_audio_tracks).performClick();
        assertEquals("No Audio track found", ShadowToast.getTextOfLatestToast());

        // TrackInfo has no public constructor, so reflection builds one audio track with the "und"
        // language.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, "und");
        final MediaPlayer.TrackInfo audio = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO),
                ClassParameter.from(MediaFormat.class, format));
        // Calls the prepared listener the activity registered on its VideoView, with a MediaPlayer
        // that reports that one audio track.
        shadowOf(video()).getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public TrackInfo[] getTrackInfo() {
                return new TrackInfo[]{audio};
            }
        });
        view(R.id.ic_audio_tracks).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RadioGroup group = dialog.findViewById(R.id.radio_group);
        assertEquals(1, group.getChildCount());
        RadioButton track = (RadioButton) group.getChildAt(0);
        // The single track is labelled by its number from 1, not by its language, and starts
        // checked.
        assertEquals("Audio track #1", track.getText().toString());
        assertTrue(track.isChecked());
        dialog.dismiss();
        // Dismissing the dialog must leave playback running at the saved 2000 ms once the main
        // looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video().isPlaying());
        assertEquals(2000, video().getCurrentPosition());
    }

    @Test
    public void turningTheScreenKeepsVideoAndPosition() {
        saveResume(1, 5000);
        start(1);
        // assertSame below shows the activity handles the rotation itself rather than being
        // recreated, and keeps the video, path, position and playing state.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(activity, controller.get());
        assertEquals("Beta", text(R.id.video_title));
        assertEquals("/sdcard/Movies/Beta.mp4", shadowOf(video()).getVideoPath());
        assertEquals(5000, video().getCurrentPosition());
        assertTrue(video().isPlaying());
    }

    @Test
    public void backArrowFinishes() {
        saveResume(0, 5000);
        start(0);
        ((ViewGroup) view(R.id.video_header)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(video().isPlaying());
        // Once the screen is gone its progress loop no longer saves the position.
        controller.pause().stop().destroy();
        // After teardown 1234 is written directly, and a second of looper time passes; the value
        // must remain 1234.
        saveResume(0, 1234);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1234, PrefsHelper.getIntPref(activity, "/sdcard/Movies/Alpha.mp4"));
    }

    @Test
    public void popUpAsksForOverlayPermissionThenHandsOffListIndexAndPosition() {
        // With overlay permission denied, the pop-up button must open the overlay-permission
        // settings screen and keep the player open.
        ShadowSettings.setCanDrawOverlays(false);
        saveResume(1, 4200);
        start(1);
        view(R.id.open_pop_up_video).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertFalse(activity.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted and the settings screen returns, FloatingViewService must get
        // index 1, the saved 4200 ms as START_FROM and the whole list, and the player must finish.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra("EXTRA_POSITION", -1));
        assertEquals(4200, service.getIntExtra("START_FROM", -1));
        ArrayList<VideoItem> list = (ArrayList<VideoItem>) service.getSerializableExtra("EXTRA_VIDEOS");
        // Checking index 2 shows the full list was handed over, not just the current item.
        assertEquals("Gamma", list.get(2).getTitle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipesSeekAndSetBrightnessOnLeftAndVolumeOnRight() {
        saveResume(0, 10000);
        start(0);
        int w = VideoViewActivity.getScreenWidth(activity);
        int h = VideoViewActivity.getScreenHeight(activity);
        // The fraction of the screen height a quarter-height upward swipe covers, doubled; the
        // integer division comes first, so for h = 800 this gives 2 × (600 − 400) / 800 = 0.5.
        float change = 2f * (h * 3 / 4 - h / 2) / h;
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music volume starts at 3, so the later rise is measured from a known value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // As once the media is prepared, the player may seek.
        ReflectionHelpers.setField(video(), "mCanSeekForward", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A drag to the right seeks 700 ms forward.
        swipe(w / 4, h / 2, w / 2, h / 2);
        // 10000 ms saved plus the 700 ms seek gives 10700.
        assertEquals(10700, video().getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Up a quarter of the height on the left: brightness from the window default up by about 0.5.
        swipe(w / 4, h * 3 / 4, w / 4, h / 2);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // The expected value is 0.01 plus change; with change 0.5 that is 0.51.
        assertEquals(0.01f + change, brightness, 0.001f);
        // The brightness label shows the window brightness times 100, cut to an int.
        assertEquals(String.valueOf((int) (brightness * 100)), text(R.id.textbrightness));

        // The same on the right raises the music volume by about half its range.
        swipe(w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 2);
        // The expected volume is 3 plus the truncated max × change, capped at max; for max 15 and
        // change 0.5 that is 3 + 7 = 10.
        assertEquals(Math.min(max, 3 + (int) (max * change)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Calls the gesture listener's onScroll directly with distances of start minus end, then sends
     * an ACTION_UP through onTouchEvent so the activity ends the gesture. A rightward drag from
     * w/4 to w/2 therefore passes a negative distanceX.
     */
    private void swipe(float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0);
        MotionEvent move = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x2, y2, 0);
        activity.gestureListener.onScroll(down, move, x1 - x2, y1 - y2);
        activity.onTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
