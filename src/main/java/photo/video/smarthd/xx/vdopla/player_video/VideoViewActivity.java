/*
 * Plays a list of videos handed over in the intent, one at a time, with on-screen controls, touch
 * gestures and a hand-off to a floating pop-up service. onCreate binds the views and reads the
 * list and start index, setupClickListeners wires every control, and then a simulated tap on the
 * round play button starts playback. While a video plays, progressRunnable polls the VideoView
 * every 100 ms on mainHandler to move the seek bar, refresh the time texts and save currentVideo
 * with its position through PrefsHelper. Touches go from onTouchEvent to gestureListener:
 * horizontal drags seek in 700 ms steps, and vertical drags change brightness on the left half and
 * volume on the right. Shared flags such as locked, seekEnabled and startPositionApplied link the
 * handlers.
 */
package photo.video.smarthd.xx.vdopla.player_video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.format.DurationFormat;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.services.FloatingViewService;
import photo.video.smarthd.xx.vdopla.util.PrefsHelper;

public class VideoViewActivity extends Activity {
    //Variables
    List<String> audioTrackNames;
    /**
     * Index of each audio track within the MediaPlayer track-info array, which is the value
     * selectTrack expects.
     */
    List<Integer> audioTrackIds;
    /**
     * Track-info index of the audio track in use, or -1 when the prepared media has no audio
     * track.
     */
    int selectedAudioTrack;
    /**
     * Player captured in onPrepared; the audio-track dialog calls selectTrack on it, so it is only
     * usable after the video has been prepared.
     */
    MediaPlayer mediaPlayer;
    /**
     * Static, so it is shared by every instance of this activity; it flips to 1 after the first
     * play and then stays 1 for the rest of the process.
     */
    public static int playedOnce = 0;
    /**
     * Bound to the same view id as musicControls in bindViews, so both fields refer to one panel.
     */
    View controlsPanel;
    View musicControls;
    View headerView;
    /**
     * Position of currentVideo in videoList; the forward and rewind buttons wrap it around both
     * ends of the list.
     */
    int currentIndex;
    LinearLayout lockLayout;
    ImageView unlockButton;
    LinearLayout nativeAdLayout;
    ImageView lockButton;
    ImageButton switchToPortraitButton;
    ImageView sizeScreenButton;
    ImageView sizeScreenBackButton;
    ImageView hundredScreenSizeButton;
    TextView screenSizeText;
    ImageView forwardButton;
    ImageView rewindButton;
    Context context;
    Bundle extras;
    ImageView openPopUpButton;
    SeekBar videoSeekBar;
    ImageView playButton;
    ImageView pauseButton;
    TextView currentPositionText;
    TextView titleText;
    TextView brightnessText;
    TextView volumeText;
    TextView leftTimeText;
    SeekBar leftPressSeekBar;
    SeekBar rightPressSeekBar;
    ImageButton switchToLandscapeButton;
    TextView scrollPositionText;
    InterstitialAd interstitialAd;
    ImageButton circularPlayButton;
    Handler handle;
    /**
     * Drives the progress polling loop; it is created with the activity, so its posts run on the
     * main thread.
     */
    private Handler mainHandler = new Handler();
    boolean resumeRequested = false;
    /**
     * Set by onPause and read by onResume to decide whether playback should restart after a seek
     * back to savedPosition.
     */
    boolean wasPlayingBeforePause = false;
    /**
     * Polling loop that keeps the seek bar, the time texts and the saved position in step with
     * playback; it reposts itself every 100 ms.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy first, so posting this from both the round play button
            // and playCurrentVideo still leaves only one loop running.
            mainHandler.removeCallbacks(progressRunnable);
            currentMillis = videoView.getCurrentPosition();
            // Position 0 means playback has not moved yet, so the seek bar and the saved position
            // are left alone until real progress exists.
            if (videoView.getCurrentPosition() > 0) {
                videoSeekBar.setMax(videoView.getDuration());
                videoSeekBar.setProgress(videoView.getCurrentPosition());
                currentVideo.setPosition(videoView.getCurrentPosition());
                PrefsHelper.saveEntry(VideoViewActivity.this, currentVideo);
            }
            double end_time = currentMillis;
            String finalTimerString;
            // Splits milliseconds into parts; for 3,725,000 ms this gives 1 hour, 2 minutes and 5
            // seconds, shown as "01:02:05", while 65,000 ms has no hours and shows as "01:05".
            int hours = (int) (end_time / (1000 * 60 * 60));
            int minutes = (int) (end_time % (1000 * 60 * 60) / (1000 * 60));
            int seconds = (int) (end_time % (1000 * 60 * 60) % (1000 * 60) / 1000);
            if (hours > 0) {
                finalTimerString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                finalTimerString = String.format("%02d:%02d", minutes, seconds);
            }
            currentPositionText.setText(finalTimerString);
            scrollPositionText.setText(finalTimerString);
            // Reschedules itself; the loop ends only when a removeCallbacks on mainHandler cancels
            // it, as the pop-up button and onDestroy do.
            mainHandler.postDelayed(this, 100);
        }

    };
    /**
     * Gate for gesture seeking in seekStep; cleared by locking and by track changes, and set again
     * by loadVideo and by unlocking.
     */
    boolean seekEnabled = true;
    /**
     * Playback position captured in onPause; -1 until the first pause, and onResume seeks only
     * when it is above 0.
     */
    int savedPosition = -1;
    public double currentMillis = 0;
    VideoItem currentVideo;
    ArrayList<VideoItem> videoList = new ArrayList<>();
    VideoView videoView;
    /**
     * Static; written as 1 whenever the fullscreen flag is applied and as 0 when it is cleared.
     */
    static int immersiveMode = 0;
    private int maxVolume;
    private AudioManager audioManager;

    /**
     * Window brightness at the start of the current drag, or -1 when no drag is in progress;
     * onTouchEvent resets it on finger up so each drag starts from the current brightness.
     */
    private float savedScreenBrightness = -1;
    private GoogleApiClient apiClient;
    /**
     * Stream volume at the start of the current drag, or -1 when none; reset on finger up like
     * savedScreenBrightness.
     */
    private int savedVolume = -1;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private Window window;
    /**
     * System brightness setting read once in setupClickListeners; it stays 0 when that setting
     * cannot be read.
     */
    private int originalBrightness;
    private ContentResolver contentResolver;
    /**
     * Hides the control panel and header and puts the window into fullscreen; play, single tap,
     * playCurrentVideo and setup post it with different delays.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.setVisibility(View.GONE);
            }
            if (headerView.getVisibility() == View.VISIBLE) {
                headerView.setVisibility(View.GONE);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            immersiveMode = 1;
            // Removes further pending copies so an earlier delay cannot hide the controls again
            // right after a later tap shows them.
            controlsPanel.removeCallbacks(hideControlsRunnable);
        }
    };
    /**
     * Makes the resume position from PrefsHelper apply only once per loaded video; loadVideo
     * clears it for the next video.
     */
    boolean startPositionApplied = false;
    /**
     * Ends the seek overlay once scrolling has stopped: it checks again every second until 1000 ms
     * have passed since lastScrollTime.
     */
    private Runnable hideSeekOverlayRunnable = new Runnable() {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            Long timeNow = SystemClock.uptimeMillis();
            // With lastScrollTime at 5,000 ms, a run at 5,600 reposts itself and a run at 6,000 or
            // later hides the overlay.
            if (timeNow >= (lastScrollTime + 1000)) {
                Log.e("Scroll", "Stopped");
                // Undoes the mute that seekStep applies while seeking.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                scrollPositionText.setVisibility(View.GONE);
                if (videoView.isPlaying()) {
                    controlsPanel.setVisibility(View.GONE);
                }
                // Drops any later copy that seekStep may have posted.
                videoView.removeCallbacks(hideSeekOverlayRunnable);
            } else {
                videoView.postDelayed(hideSeekOverlayRunnable, 1000L);
            }
        }
    };
    /**
     * Set to this activity in bindViews; adjustBrightness reads and writes window attributes
     * through it.
     */
    private Activity activity;

    /**
     * True after the lock action in lockButton's handler; while set, single taps no longer show
     * or hide the controls.
     */
    boolean locked = false;
    //region Touch-related logic

    /**
     * Gesture listener to hide or show auxilliary views.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        // Double tap hides the controls and header and goes fullscreen, but only while a video is
        // playing, so a paused video keeps its controls.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoView.isPlaying()) {
                controlsPanel.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                immersiveMode = 1;
            }

            return true;
        }

        // Tests the FLAG_FULLSCREEN bit in the window's current flags.
        @SuppressLint({"NewApi", "WrongConstant"})
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean isFullscreen() {
            return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }

        // Single tap toggles the panel and header separately, restarts the 5 second auto-hide and
        // flips the window between fullscreen and forced non-fullscreen; nothing changes while
        // locked.
        @Override
        @SuppressLint("WrongConstant")
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Cancels the pending auto-hide first so only the timer posted below is active.
            controlsPanel.removeCallbacks(hideControlsRunnable);
            if (!locked) {
                if (controlsPanel.getVisibility() == View.GONE) {
                    controlsPanel.setVisibility(View.VISIBLE);
                } else {
                    controlsPanel.setVisibility(View.GONE);
                }
                if (headerView.getVisibility() == View.GONE) {
                    headerView.setVisibility(View.VISIBLE);
                } else {
                    headerView.setVisibility(View.GONE);
                }
                controlsPanel.postDelayed(hideControlsRunnable, 5000);
                if (isFullscreen()) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    immersiveMode = 0;
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    immersiveMode = 1;
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        // Distances are measured from where the gesture began (e1) to where the finger is now
        // (e2); whichever axis moved more picks seeking or brightness and volume.
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //If Scrolling Started
            float horPosition = e1.getRawX() - e2.getRawX();
            // Positive when the finger has moved up.
            float verPosition = e1.getRawY() - e2.getRawY();

            Long timeNow = SystemClock.uptimeMillis();

            // Refreshes maxVolume before adjustVolume and the volume bar listener use it.
            updateMaxVolume();

            // Horizontal movement dominates, so this drag seeks.
            if (Math.abs(horPosition) > Math.abs(verPosition)) {
                //Horizontal scrolling
                if (Math.abs(horPosition) > 20 && timeNow >= (lastSeekTime + 1000)) {
                    // Also feeds hideSeekOverlayRunnable, which keeps the overlay up until a
                    // second after this time, and it blocks vertical adjustments for that second.
                    lastScrollTime = timeNow;
                    // A negative horizontal distance means the finger moved right, which seeks
                    // forward.
                    seekStep(horPosition < 0);
                }
            } else {
                //Vertical scrolling
                if (Math.abs(verPosition) > 60 && timeNow >= (lastScrollTime + 1000)) {
                    //For Left side of screen (Leveling Brightness)
                    if (e1.getX() < getScreenWidth(context) * 0.5) {
                        lastSeekTime = timeNow;

                        // Passes the drag as a fraction of screen height; dragging up 540 px on a
                        // 1080 px tall screen gives 0.5, which scrubByGesture doubles to a
                        // brightness change of 1.0.
                        scrubByGesture(verPosition / getScreenHeight(context), 1);

                    }
                    //For Right side of screen (Leveling Audio)
                    else if (e1.getX() > getScreenWidth(context) * 0.5) {
                        lastSeekTime = timeNow;
                        scrubByGesture(verPosition / getScreenHeight(context), 2);
                    }
                }
            }
            return true;
        }

    };
    /**
     * Both timestamps are set in onCreate before any gesture can arrive; onScroll unboxes them, so
     * they must not be null by then.
     */
    Long lastScrollTime = null;
    Long lastSeekTime = null;
    /**
     * Built when the activity is created; onTouchEvent feeds it every touch event.
     */
    GestureDetector gestureDetector = new GestureDetector(gestureListener);

    /**
     * Width in pixels of the default display at call time, so the value changes with orientation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Height in pixels of the default display at call time; onScroll divides drag distances by it.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Order matters: bindViews must run before setupClickListeners, which uses the bound views,
     * and the round play button's listener must exist before the simulated click that starts
     * playback.
     */
    @Override
    @SuppressLint({"NewApi", "WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder only; bindViews replaces it with the item chosen from the intent's list.
        currentVideo = new VideoItem();
        // Gives both throttles a start time so the first gestures compare against real values.
        lastScrollTime = lastSeekTime = SystemClock.uptimeMillis();
        setContentView(R.layout.activity_video_view);
        // Needed before setupClickListeners, which reads the stream's maximum and current volume.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        bindViews();
        // Loads the resume position saved for this video, keyed by its path.
        currentVideo.setPosition(PrefsHelper.getIntPref(this, currentVideo.getPath()));
        setupClickListeners();
        // Starts playback without waiting for a tap, through the same path a user tap takes.
        circularPlayButton.performClick();
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
                .build();
    }

    /**
     * Goes through onBackPressed, which stops playback and finishes the activity.
     */
    public void backArrowListener(View view) {
        onBackPressed();
    }

    //Listeners
    private void setupClickListeners() {
        // Hands playback to FloatingViewService with the current index, the whole list and the
        // current position, then shows the home screen and finishes this activity.
        openPopUpButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // From API 23 drawing over other apps needs a granted permission; without it the
                // settings screen opens with request code 1, and onActivityResult clicks this
                // button again once the permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check if the permission is already available.
                    if (!Settings.canDrawOverlays(VideoViewActivity.this)) {
                        // Launch the settings activity to request the overlay permission
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(myIntent, 1);
                    }
                    else {
                        // Stops the polling loop so this activity no longer writes positions after
                        // the service takes over.
                        mainHandler.removeCallbacks(progressRunnable);
                        Intent intent = new Intent(VideoViewActivity.this, FloatingViewService.class);
                        intent.putExtra("EXTRA_POSITION", currentIndex);
                        intent.putExtra("EXTRA_VIDEOS", videoList);
                        intent.putExtra("START_FROM", videoView.getCurrentPosition());
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startService(intent);
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        finish();
                    }
                } else {
                    mainHandler.removeCallbacks(progressRunnable);
                    Intent intent = new Intent(VideoViewActivity.this, FloatingViewService.class);
                    intent.putExtra("EXTRA_POSITION", currentIndex);
                    intent.putExtra("EXTRA_VIDEOS", videoList);
                    intent.putExtra("START_FROM", videoView.getCurrentPosition());
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startService(intent);
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();
                }

            }
        });
        // First automatic hide of the controls, 3 seconds after setup.
        controlsPanel.postDelayed(hideControlsRunnable, 3000);

        // Locks the screen: hides the panels, disables the controls and shows unlockButton, which
        // is the way back.
        lockButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                seekEnabled = false;
                locked = true;
                controlsPanel.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                unlockButton.setVisibility(View.VISIBLE);
                lockLayout.setEnabled(false);
                sizeScreenBackButton.setEnabled(false);
                hundredScreenSizeButton.setEnabled(false);
                screenSizeText.setEnabled(false);
                leftPressSeekBar.setEnabled(false);
                rightPressSeekBar.setEnabled(false);
                volumeSeekBar.setEnabled(false);
                nativeAdLayout.setEnabled(false);
                brightnessSeekBar.setEnabled(false);
                videoSeekBar.setEnabled(false);
                rewindButton.setEnabled(false);
                playButton.setEnabled(false);
                forwardButton.setEnabled(false);
                // The tag values written here and in unlockButton's handler mark the lock state on
                // the views.
                lockButton.setTag("a");
                controlsPanel.setEnabled(false);

            }

        });
        // Final step of the size cycle CROP, FIT TO SCREEN, 100%: widens the video to 1000 dp with
        // 150 px side margins and leaves its height unchanged, then shows sizeScreenButton to
        // start the cycle again.
        hundredScreenSizeButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("100%");
                // Flashes the mode name for 2 seconds.
                screenSizeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);

                sizeScreenBackButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) videoView
                        .getLayoutParams();
                // Converts dp to pixels; at density 2.0 this is 2000 px wide.
                layoutparams.width = (int) (1000.0f * displayMetrics.density);

                layoutparams.leftMargin = 150;
                layoutparams.rightMargin = 150;
                layoutparams.topMargin = 0;
                layoutparams.bottomMargin = 0;
                videoView.setLayoutParams(layoutparams);
            }
        });
        // Fits the video to the full display in pixels, removes all margins, and exposes the 100%
        // button as the next step.
        sizeScreenBackButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("FIT TO SCREEN");
                screenSizeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);
                sizeScreenBackButton.setVisibility(View.GONE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.VISIBLE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // get the relative layout's params and set your width and height in it

                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) videoView
                        .getLayoutParams();
                // Read from the display at click time, so the fit follows the current orientation.
                layoutparams.width = displayMetrics.widthPixels;
                layoutparams.height = displayMetrics.heightPixels;
                layoutparams.leftMargin = 0;
                layoutparams.rightMargin = 0;
                layoutparams.topMargin = 0;
                layoutparams.bottomMargin = 0;
                videoView.setLayoutParams(layoutparams);
            }
        });
        // Shrinks the video to 400 by 300 dp with 150 px margins on every side, and exposes the
        // fit button as the next step.
        sizeScreenButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                screenSizeText.setVisibility(View.VISIBLE);
                screenSizeText.setText("CROP");
                screenSizeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        screenSizeText.setVisibility(View.GONE);
                    }
                }, 2000);
                sizeScreenBackButton.setVisibility(View.VISIBLE);
                sizeScreenButton.setVisibility(View.GONE);
                hundredScreenSizeButton.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // get the relative layout's params and set your width and height in it

                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) videoView
                        .getLayoutParams();
                // At density 2.0 this gives an 800 by 600 px frame.
                layoutparams.width = (int) (400.0f * displayMetrics.density);
                layoutparams.height = (int) (300.0f * displayMetrics.density);
                layoutparams.leftMargin = 150;
                layoutparams.rightMargin = 150;
                layoutparams.topMargin = 150;
                layoutparams.bottomMargin = 150;
                videoView.setLayoutParams(layoutparams);
            }
        });
        // Reverses the lock: turns the controls back on, clears locked, shows the panels, and
        // picks play or pause visibility from whether the video is playing.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                seekEnabled = true;
                lockLayout.setEnabled(true);
                sizeScreenBackButton.setEnabled(true);
                hundredScreenSizeButton.setEnabled(true);
                screenSizeText.setEnabled(true);

                unlockButton.setVisibility(View.GONE);
                leftPressSeekBar.setEnabled(true);
                rightPressSeekBar.setEnabled(true);
                volumeSeekBar.setEnabled(true);
                brightnessSeekBar.setEnabled(true);
                controlsPanel.setEnabled(true);
                videoSeekBar.setEnabled(true);
                rewindButton.setEnabled(true);
                playButton.setEnabled(true);
                nativeAdLayout.setEnabled(true);
                forwardButton.setEnabled(true);
                locked = false;
                unlockButton.setTag("b");
                videoSeekBar.setVisibility(View.VISIBLE);
                rewindButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                controlsPanel.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                if (videoView.isPlaying()) {
                    pauseButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    nativeAdLayout.setVisibility(View.INVISIBLE);

                } else {
                    pauseButton.setVisibility(View.GONE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pauses playback and cancels the auto-hide, so the controls stay visible for as long as
        // the video is paused.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                musicControls.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                controlsPanel.removeCallbacks(hideControlsRunnable);
                videoView.pause();

            }
        });
        // Resumes playback and hides the controls one second later.
        playButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (interstitialAd != null) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                pauseButton.setVisibility(View.VISIBLE);
                nativeAdLayout.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.INVISIBLE);
                circularPlayButton.setVisibility(View.GONE);
                controlsPanel.postDelayed(hideControlsRunnable, 1000);

                immersiveMode = 1;
                videoView.start();
            }
        });
        // Moves to the next video, wrapping from the last one to index 0, and disables seeking
        // until loadVideo turns it back on.
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekEnabled = false;
                if (currentIndex + 1 == videoList.size()) {
                    currentIndex = 0;
                } else {
                    currentIndex++;
                }
                playCurrentVideo();
            }
        });
        // Moves to the previous video, wrapping from index 0 to the last one.
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekEnabled = false;
                if (currentIndex == 0) {
                    currentIndex = videoList.size() - 1;
                } else {
                    currentIndex--;
                }
                playCurrentVideo();
            }
        });
        // Seeks only on user drags; progress changes made by progressRunnable arrive with fromUser
        // false, so they never cause a seek.
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (videoView != null && fromUser) {
                    lastProgress = progress;
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // On completion the saved position is reset to 0, so reopening this video starts from the
        // beginning; the last video in the list, or any video with "Play the next video" off,
        // stops with the play controls showing, and any other video advances.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onCompletion(MediaPlayer mp) {
                currentVideo.setPosition(0);
                PrefsHelper.saveEntry(VideoViewActivity.this, currentVideo);
                if (currentIndex + 1 == videoList.size() || !BaseActivity.switchToNextVideo) {
                    playButton.setVisibility(View.VISIBLE);
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    circularPlayButton.setVisibility(View.VISIBLE);
                    controlsPanel.post(hideControlsRunnable);
                } else {
                    // Reuses the forward handler, so the index change and playCurrentVideo run as
                    // for a tap.
                    forwardButton.performClick();
                }
            }

        });
        handle = new Handler();
        // Keeps the display awake while the VideoView is shown.
        videoView.setKeepScreenOn(true);
        // Requests portrait and swaps which orientation button is visible.
        switchToPortraitButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                switchToLandscapeButton.setVisibility(View.VISIBLE);
                switchToPortraitButton.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        });
        switchToLandscapeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                switchToLandscapeButton.setVisibility(View.GONE);
                switchToPortraitButton.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // Starts in landscape by running the landscape button's handler.
        switchToLandscapeButton.performClick();
        window = getWindow();
        // 0 to 100 matches adjustBrightness, which sets the bar to the brightness fraction times
        // 100.
        brightnessSeekBar.setMax(100);
        rightPressSeekBar.setMax(100);
        // The bar's range is the stream's own volume index range, so its progress can be written
        // straight to the AudioManager.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // This listener applies every change, including setProgress calls from adjustVolume, so
        // gestures change the volume through it.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                int percentage = progress;
                if (progress > 0) {
                    // Shows the volume as a percentage of maxVolume; with a maximum of 15,
                    // progress 6 shows "40".
                    percentage = progress * 100 / maxVolume;
                }
                volumeText.setText(String.valueOf(percentage));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
        volumeSeekBar.setKeyProgressIncrement(1);
        brightnessSeekBar.setKeyProgressIncrement(1);

        try {
            // contentResolver is set in bindViews, which runs earlier; a missing setting is only
            // logged.
            originalBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }
        videoView.requestFocus();
        // An empty listener still makes the panel clickable, so touches on the panel are taken by
        // it instead of reaching the activity's gesture handling.
        controlsPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // Stops playback if a video is playing; otherwise starts it, applies a start position
        // once, begins the polling loop and shows the controls.
        circularPlayButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                    videoView.setZOrderOnTop(true);
                } else {
                    videoSeekBar.setMax(currentVideo.getDuration());

                    circularPlayButton.setVisibility(View.GONE);
                    getWindow()
                            .clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    immersiveMode = 1;
                    playButton.setVisibility(View.INVISIBLE);
                    nativeAdLayout.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                    videoSeekBar.setVisibility(View.VISIBLE);
                    videoView.setZOrderOnTop(false);
                    videoView.start();
                    // A START_FROM extra takes precedence over the saved position; removing it
                    // afterwards means later taps fall back to the saved position.
                    if (getIntent().hasExtra("START_FROM")) {
                        videoView.seekTo(extras.getInt("START_FROM"));
                        getIntent().removeExtra("START_FROM");
                    } else if (currentVideo.getPosition() > 0 && !startPositionApplied) {
                        videoView.seekTo(currentVideo.getPosition());
                        startPositionApplied = true;
                    }

                    currentMillis = videoView.getCurrentPosition();
                    videoSeekBar.setProgress((int) currentMillis);
                    // Starts the polling loop after 10 ms.
                    mainHandler.postDelayed(progressRunnable, 10);
                    musicControls.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);
                    // Since playedOnce is static, this extra setMax happens only the first time
                    // any instance plays.
                    if (playedOnce == 0) {
                        videoSeekBar.setMax(currentVideo.getDuration());
                        playedOnce = 1;
                    }

                }
            }
        });
        // Once the media is prepared, lists its audio tracks for the track dialog and keeps the
        // player for selectTrack.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
                // The duration is known only once the media is prepared.
                currentVideo.setDuration(videoView.getDuration());
                // Initialize audio track lists
                audioTrackNames = new ArrayList<String>();
                audioTrackIds = new ArrayList<Integer>();
                selectedAudioTrack = -1;

                // Find and add audio track info
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.ic_audio_tracks).setVisibility(View.VISIBLE);

                    // Get the media player info
                    MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();

                    int counter = 0;

                    // Loop through all of the track info
                    for (int i = 0; i < trackInfo.length; i++) {
                        // If it's an audio track add it
                        if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            String language = trackInfo[i].getLanguage();
                            String trackName = "";

                            // If there is no language name, increase the track name
                            // counter, and use that in the audio track name
                            if (language.equals("und") || language.isEmpty()) {
                                counter++;
                                trackName = "Audio track #" + counter;
                            }
                            // Use the language name if there is one available
                            else {
                                // Shows the language name in that language, for example "en" gives
                                // "English".
                                Locale locale = new Locale(language);
                                String languageName = locale.getDisplayLanguage(locale);
                                trackName = languageName;
                            }

                            // Add name and actual id to respective lists
                            audioTrackNames.add(trackName);
                            // Stores the index within trackInfo, not the count of audio tracks,
                            // because selectTrack takes that index.
                            audioTrackIds.add(i);


                            Log.d("AudioTrack", i + " : " + trackName);
                        }
                    }

                    // If there is at least one audio track, set the initial track
                    if (!audioTrackIds.isEmpty()) {
                        // The first audio track is taken as the one in use, and the dialog marks
                        // it as checked.
                        selectedAudioTrack = audioTrackIds.get(0);
                    }
                    VideoViewActivity.this.mediaPlayer = mediaPlayer;
                }
            }

        });

    }

    /**
     * Loads the video at currentIndex, switches the controls to the playing state, applies its
     * saved position once, starts playback and restarts the polling loop.
     */
    @SuppressLint("WrongConstant")
    public void playCurrentVideo() {
        videoView.stopPlayback();
        loadVideo(currentIndex);
        videoSeekBar.setMax(currentVideo.getDuration());
        circularPlayButton.setVisibility(View.GONE);
        playButton.setVisibility(View.INVISIBLE);
        nativeAdLayout.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        videoSeekBar.setVisibility(View.VISIBLE);
        videoView.setZOrderOnTop(false);
        // loadVideo has just cleared startPositionApplied, so every newly loaded video resumes
        // from its own saved position.
        if (currentVideo.getPosition() > 0 && !startPositionApplied) {
            videoView.seekTo(currentVideo.getPosition());
            startPositionApplied = true;
        }
        videoView.start();
        currentMillis = videoView.getCurrentPosition();
        videoSeekBar.setProgress((int) currentMillis);
        mainHandler.postDelayed(progressRunnable, 100);
        musicControls.setVisibility(View.VISIBLE);
        // Hides the controls 3 seconds after the new video starts.
        controlsPanel.postDelayed(hideControlsRunnable, 3000);
    }

    /**
     * Opens a dialog with one radio button per audio track and pauses playback while it is open;
     * picking a track selects it on the player and closes the dialog.
     */
    @SuppressLint("WrongConstant")
    public void enlistAudioTracks(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && audioTrackNames != null && audioTrackNames.size() > 0) {
            Dialog dialog = new Dialog(VideoViewActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.audiotracks_dialog);
            // Calls the lifecycle method directly to record the position and playing state and to
            // pause; the dismiss listener calls onResume to restore them.
            onPause();
            final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);

            for (int i = 0; i < audioTrackNames.size(); i++) {
                // Make and add a radio button for each track
                RadioButton button = new RadioButton(this);
                button.setText(audioTrackNames.get(i));
                button.setTextColor(getResources().getColor(R.color.white));
                // Select the track currently in use
                if (audioTrackIds.get(i) == selectedAudioTrack) {
                    button.setChecked(true);
                    button.setButtonDrawable(R.drawable.ic_radio_button_checked);
                } else {
                    button.setButtonDrawable(R.drawable.ic_radio_button_unchecked);
                }
                radioGroup.addView(button);
            }

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(checkedId);
                    // The child index maps the checked button back to its entry in audioTrackIds.
                    int checkedIndex = radioGroup.indexOfChild(checkedRadioButton);

                    // Set variable for new selected track
                    selectedAudioTrack = audioTrackIds.get(checkedIndex);
                    checkedRadioButton.setButtonDrawable(R.drawable.ic_radio_button_checked);
                    // Select the track
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // mediaPlayer was set in onPrepared; audioTrackNames is filled in the same
                        // callback, which the guard above requires to be non-empty.
                        mediaPlayer.selectTrack(selectedAudioTrack);
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // onResume seeks back to the position saved by the earlier onPause call and
                    // restarts playback only if it was playing.
                    onResume();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "No Audio track found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 1 returns from the overlay permission screen; if the permission is now granted,
     * the pop-up button is clicked again so the hand-off goes ahead, and otherwise only a toast is
     * shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(VideoViewActivity.this)) {
                    openPopUpButton.performClick();
                } else {
                    Toast.makeText(VideoViewActivity.this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Binds views and reads the intent: EXTRA_VIDEOS must hold the list and EXTRA_POSITION must be
     * a valid index into it, or the list lookup fails before the rest of the screen is set up.
     */
    @SuppressLint("WrongConstant")
    private void bindViews() {
        headerView = findViewById(R.id.video_header);
        titleText = (TextView) findViewById(R.id.video_title);
        openPopUpButton = (ImageView) findViewById(R.id.open_pop_up_video);
        // Set context
        context = this;
        activity = this;
        // Bundle of the intent's extras taken now; the round play button reads START_FROM from it.
        extras = getIntent().getExtras();
        videoList = ((ArrayList<VideoItem>) getIntent().getSerializableExtra("EXTRA_VIDEOS"));

        // Get bundle and intent data
        currentIndex = getIntent().getIntExtra("EXTRA_POSITION", 0);
        currentVideo = videoList.get(currentIndex);
        scrollPositionText = findViewById(R.id.scroll_position);
        currentPositionText = (TextView) findViewById(R.id.current_position);
        leftTimeText = findViewById(R.id.left_time);
        // Shows the item's stored duration as the total time.
        leftTimeText.setText(DurationFormat.formatDuration(currentVideo.getDuration()));

        videoView = (VideoView) findViewById(R.id.videoView);
        circularPlayButton = findViewById(R.id.play_button);
        leftPressSeekBar = findViewById(R.id.left_press);
        rightPressSeekBar = findViewById(R.id.right_press);

        switchToPortraitButton = findViewById(R.id.switch_to_portrait);
        switchToLandscapeButton = findViewById(R.id.switch_to_landscape);

        volumeText = findViewById(R.id.textvolume);
        brightnessText = findViewById(R.id.textbrightness);

        pauseButton = (ImageView) findViewById(R.id.pause_btn);
        playButton = findViewById(R.id.play_btn);

        nativeAdLayout = (LinearLayout) findViewById(R.id.ll_native_small_ad);
        nativeAdLayout.setVisibility(View.INVISIBLE);

        playButton.setVisibility(View.INVISIBLE);
        pauseButton.setVisibility(View.VISIBLE);
        //Music controls
        musicControls = findViewById(R.id.music_controls);
        musicControls.setVisibility(View.GONE);
        forwardButton = (ImageView) findViewById(R.id.forward_btn);
        rewindButton = (ImageView) findViewById(R.id.rewind_btn);
        videoSeekBar = (SeekBar) findViewById(R.id.video_seekbar);

        unlockButton = (ImageView) findViewById(R.id.lock);
        lockButton = (ImageView) findViewById(R.id.locked);

        lockLayout = (LinearLayout) findViewById(R.id.laylock);

        // Same view id as musicControls, so hiding one hides the other.
        controlsPanel = findViewById(R.id.music_controls);
        // Loads the chosen video into the VideoView; playback starts later from the round play
        // button.
        videoView.setVideoPath(currentVideo.getPath());
        titleText.setText(currentVideo.getTitle());
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightness_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);

        contentResolver = getContentResolver();

        brightnessSeekBar.setVisibility(View.GONE);
        volumeSeekBar.setVisibility(View.GONE);
        volumeText.setVisibility(View.GONE);
        brightnessText.setVisibility(View.GONE);

        switchToLandscapeButton.setVisibility(View.VISIBLE);
        switchToPortraitButton.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        videoSeekBar.setVisibility(View.GONE);

        // Makes the hardware volume keys adjust the music stream that the volume bar controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        sizeScreenButton = (ImageView) findViewById(R.id.size_screen);
        sizeScreenBackButton = (ImageView) findViewById(R.id.size_screenback);

        screenSizeText = (TextView) findViewById(R.id.screen_sizes);

        // Starting state of the size cycle: only the CROP button is shown.
        sizeScreenButton.setVisibility(View.VISIBLE);
        screenSizeText.setVisibility(View.GONE);
        sizeScreenBackButton.setVisibility(View.GONE);
        hundredScreenSizeButton = (ImageView) findViewById(R.id.hundred_screensize);
        hundredScreenSizeButton.setVisibility(View.GONE);


    }

    /**
     * Records the position and whether the video was playing, then pauses; the polling loop is not
     * stopped here.
     */
    @Override
    public void onPause() {
        Log.d("VideoView", "onPause called");
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        if (videoView.isPlaying()) {
            videoView.pause();
            wasPlayingBeforePause = true;
        }
        else
        {
            wasPlayingBeforePause = false;
        }
    }

    /**
     * Restores the state from onPause; on first launch savedPosition is still -1, so nothing
     * happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("VideoView", "onResume called");
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            if (wasPlayingBeforePause) {
                videoView.start();
            }

        }
    }

    /**
     * Switches currentVideo to the list item at index, loads its path and saved position, resets
     * the time texts and clears startPositionApplied; playCurrentVideo then starts playback.
     */
    private void loadVideo(int index) {
        currentVideo = videoList.get(index);
        // The volume and brightness bars are disabled here and are turned back on by unlockButton's
        // handler.
        volumeSeekBar.setEnabled(false);
        brightnessSeekBar.setEnabled(false);
        // Re-enables gesture seeking, which forward and rewind turned off before changing tracks.
        seekEnabled = true;
        videoView.stopPlayback();
        videoView.setVideoPath(currentVideo.getPath());
        currentVideo.setPosition(PrefsHelper.getIntPref(VideoViewActivity.this, currentVideo.getPath()));
        titleText.setText(currentVideo.getTitle());
        videoView.seekTo(100);
        currentPositionText.setText("00:00");
        leftTimeText.setText(DurationFormat.formatDuration(currentVideo.getDuration()));
        // The seek overlay shows the total duration until the polling loop writes the current
        // time.
        scrollPositionText.setText(DurationFormat.formatDuration(currentVideo.getDuration()));
        startPositionApplied = false;
    }

    /**
     * On finger up, clears the drag baselines so the next drag starts from the current volume and
     * brightness, and hides the bars and texts 3 seconds later; every event is then passed to the
     * gesture detector and consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // reset the saved volume and brightness
                savedVolume = -1;
                savedScreenBrightness = -1;
                volumeSeekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeSeekBar.setVisibility(View.GONE);}
                }, 3000);

                volumeText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumeText.setVisibility(View.GONE);}
                }, 3000);

                brightnessSeekBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brightnessSeekBar.setVisibility(View.GONE);}
                }, 3000);
                brightnessText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        brightnessText.setVisibility(View.GONE);}
                }, 3000);
                break;
        }

        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Reads the music stream's maximum index; onScroll calls this before every drag step.
     */
    public void updateMaxVolume() {
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Direction 1 is brightness and any other value is volume; the fraction is doubled, so a drag
     * across half the screen height spans the full range.
     */
    public void scrubByGesture(float percentage, int direction) {
        if (direction == 1) {
            adjustBrightness(percentage * 2);
        } else {
            adjustVolume(percentage * 2);
        }
    }

    /**
     * Seeks 700 ms forward or back when the player allows that direction and seeking is enabled,
     * showing the panel and the time overlay and muting sound while seeking.
     */
    public void seekStep(boolean forward) {
        if ((forward && videoView.canSeekForward()) || (!forward && videoView.canSeekBackward())) {
            if (seekEnabled) {

                if(controlsPanel.getVisibility()==View.GONE)
                {
                    controlsPanel.setVisibility(View.VISIBLE);
                }

                // Mute while seeking
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                // Removing before reposting keeps one pending check, pushed a second later.
                videoView.removeCallbacks(hideSeekOverlayRunnable);

                if (scrollPositionText.getVisibility() == View.GONE) {
                    scrollPositionText.setVisibility(View.VISIBLE);

                }
                videoView.postDelayed(hideSeekOverlayRunnable, 1000);

                if (forward) {
                    Log.i("ViewGestureListener", "Forwarding");
                    // From 10,000 ms this seeks to 10,700 ms; rewinding from there seeks to 9,300
                    // ms.
                    seekTarget = videoView.getCurrentPosition() + 700;
                    videoView.seekTo(seekTarget);
                } else {
                    Log.i("ViewGestureListener", "Rewinding");
                    seekTarget = videoView.getCurrentPosition() - 700;
                    videoView.seekTo(seekTarget);
                }

            }
        }

    }

    /**
     * Target of the most recent gesture seek.
     */
    int seekTarget;

    //Volume and Brightness Adjustment

    /**
     * Changes the window brightness by the given amount, relative to the
     * brightness saved when the gesture started.
     *
     * @param percentage
     */
    private void adjustBrightness(float percentage) {
        // Captures the starting brightness once per drag; the window's default brightness of -1
        // means the system's, and very low values are raised to 0.01 so the change has a real base.
        if (savedScreenBrightness == -1) {
            savedScreenBrightness = activity.getWindow().getAttributes().screenBrightness;
            if (savedScreenBrightness < 0) {
                savedScreenBrightness = originalBrightness / 255f;
            }
            if (savedScreenBrightness <= .01f) {
                savedScreenBrightness = 0.01f;
            }
        }
        brightnessSeekBar.setVisibility(View.VISIBLE);
        brightnessText.setVisibility(View.VISIBLE);

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Adds the change to the starting brightness, not to the last value; with a start of 0.3,
        // a change of 0.5 gives 0.8, so the bar and the text read 80, while a change of 1.0 is
        // capped at 1.0.
        lp.screenBrightness = savedScreenBrightness + percentage;
        if (lp.screenBrightness >= 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness <= 0.01f) {
            lp.screenBrightness = 0.01f;
        }

        activity.getWindow().setAttributes(lp);
        float newScreenBrightnessInPortion = lp.screenBrightness;
        float brightnessPercentageValue = newScreenBrightnessInPortion * 100;
        brightnessSeekBar.setProgress((int) brightnessPercentageValue);
        String brightnessValueInPercentage = String.valueOf((int) brightnessPercentageValue);
        brightnessText.setText(brightnessValueInPercentage);

    }

    //endregion

    @SuppressLint("WrongConstant")
    private void adjustVolume(float percentage) {
        volumeSeekBar.setVisibility(View.VISIBLE);
        volumeText.setVisibility(View.VISIBLE);

        // Captures the starting volume once per drag; onTouchEvent resets it on finger up.
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume < .01f) {
                savedVolume = 0;
            }
        }
        // With maxVolume 15 and a fraction of 0.4 this gives 6, so a start of 5 becomes 11; the
        // result is capped at maxVolume and never drops below 0.
        int viewIndex = (int) (maxVolume * percentage);
        int newSavedVolume = viewIndex + savedVolume;
        if (newSavedVolume > maxVolume) {
            newSavedVolume = maxVolume;
        }
        if (newSavedVolume < 0.01f) {
            newSavedVolume = 0;
        }
        volumeSeekBar.setProgress(newSavedVolume);

    }

    /**
     * Stops playback if a video is playing and then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(videoView!=null){
            if(videoView.isPlaying())
            {
                videoView.stopPlayback();

            }
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling loop, which would otherwise keep reposting after this screen is gone.
        mainHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    /**
     * Connects the API client and opens an App Indexing view action for this screen; onStop closes
     * the same action and then disconnects.
     */
    @Override
    public void onStart() {
        super.onStart();
        apiClient.connect();
        AppIndex.AppIndexApi.start(apiClient, Action.newAction(
                "http://schema.org/ViewAction",
                "VideoViewActivity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getPackageName() + "/http/host/path")
        ));
    }

    @Override
    public void onStop() {
        // Ends the action started in onStart before the client disconnects, the reverse of the
        // order in onStart.
        super.onStop();
        AppIndex.AppIndexApi.end(apiClient, Action.newAction(
                "http://schema.org/ViewAction",
                "VideoViewActivity Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://" + getPackageName() + "/http/host/path")
        ));
        apiClient.disconnect();
    }
}
