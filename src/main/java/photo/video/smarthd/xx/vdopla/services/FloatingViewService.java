/*
 * Plays one video from a passed list in a window laid over other apps, with play/pause, a seek
 * bar, a time label, a close button and a button that hands playback to VideoViewActivity.
 * onStartCommand reads the list, index and start offset from the intent, then calls
 * addFloatingView, which inflates the layout, adds it through the WindowManager and wires every
 * listener. Two Runnables posted on views drive the UI: progressUpdater refreshes the seek bar and
 * time every 100 ms, and hideControlsTask hides the controls five seconds after a tap. Reaching
 * the end, closing, opening full view or a failed start all call stopSelf, and onDestroy removes
 * the window.
 */
package photo.video.smarthd.xx.vdopla.services;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.format.DurationFormat;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;

public class FloatingViewService extends Service {

    ArrayList<VideoItem> videos = new ArrayList<>();
    VideoView videoView;
    ImageView playButton;
    SeekBar seekBar;
    VideoItem currentVideo;
    int startFrom;
    int position;
    TextView titleText;
    TextView timeText;
    View controlsView;

    /**
     * Posted only by the tap listener; it hides the controls and the play button together, so the
     * two always show and hide as one.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            try {
                if(controlsView.getVisibility() == View.VISIBLE){
                    playButton.setVisibility(View.GONE);
                    controlsView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A confirmed single tap toggles the controls. The pending hide is removed first so only one
     * hide timer stays queued, then it is posted again, so freshly shown controls vanish after
     * 5000 ms.
     */
    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onSingleTapConfirmed(MotionEvent e) {
            controlsView.removeCallbacks(hideControlsTask);
            if(controlsView.getVisibility() == View.GONE){
                controlsView.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            } else {
                controlsView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }
            controlsView.postDelayed(hideControlsTask,5000);
            return super.onSingleTapConfirmed(e);
        }
    };
    /**
     * Fed by the drag handle's touch listener, so taps on the handle reach tapListener while drags
     * still move the window.
     */
    GestureDetector gestureDetector = new GestureDetector(tapListener);
    private View floatingView;
    private WindowManager windowManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means no client can bind to it.
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            // The list must arrive as a Serializable ArrayList under EXTRA_VIDEOS. A missing
            // extra, a null intent (as on a sticky restart) or an out-of-range position throws
            // here, and the catch stops the service.
            videos = (ArrayList<VideoItem>) intent.getExtras().get("EXTRA_VIDEOS");
            position = intent.getIntExtra("EXTRA_POSITION", 0);
            currentVideo = videos.get(position);
            // -1 when absent; the value goes straight to seekTo once playback starts.
            startFrom = intent.getExtras().getInt("START_FROM", -1);
            addFloatingView();
        } catch (Exception e) {
            stopSelf();
        }
        return START_STICKY;
    }

    private void addFloatingView() {
        // A new start replaces the overlay already shown, with its player.
        if (!hasNoView()) {
            windowManager.removeView(floatingView);
        }
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        // Full width and content height. FLAG_NOT_FOCUSABLE keeps key input with the app beneath,
        // and TYPE_PHONE places the window above other apps.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Anchored to the top, so params.y is an offset down from the top edge; the drag handler
        // below moves the window by changing x and y.
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = 0;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
        playButton = (ImageView) floatingView.findViewById(R.id.progress_circular);
        titleText = (TextView) floatingView.findViewById(R.id.line1);
        // currentVideo must already be set, which onStartCommand does before calling here.
        titleText.setText(currentVideo.getTitle());
        timeText = (TextView) floatingView.findViewById(R.id.custom);
        controlsView = floatingView.findViewById(R.id.music_controls);
        seekBar = (SeekBar) floatingView.findViewById(R.id.wrap_content);
        videoView = (VideoView) floatingView.findViewById(R.id.radio);
        videoView.setVideoPath(currentVideo.getPath());
        // Playback starts and then jumps to startFrom, the offset in milliseconds carried over
        // from the full player. The first progress refresh runs 100 ms later.
        videoView.start();
        videoView.seekTo(startFrom);
        videoView.postDelayed(progressUpdater, 100);
        // Toggles playback and swaps the icon to match the new state.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_arrow_back));
                } else {
                    videoView.start();
                    playButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_action_share));
                }
            }
        });
        // Reaching the end stops the service, and onDestroy then removes the overlay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopSelf();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The fromUser check keeps progressUpdater's own setProgress
                // calls from seeking the video to where it already is.
                if (videoView != null && fromUser) videoView.seekTo(progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        videoView.setKeepScreenOn(true);
        floatingView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        floatingView.findViewById(R.id.open_full_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the full player with the same list, index and current time so it
                // resumes where the overlay was, then closes the overlay.
                Intent startVideo = new Intent(FloatingViewService.this, VideoViewActivity.class);
                // A service has no task of its own, so the player starts in a new one.
                startVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startVideo.putExtra("EXTRA_POSITION", position);
                startVideo.putExtra("EXTRA_VIDEOS", videos);
                startVideo.putExtra("START_FROM", videoView.getCurrentPosition());
                startActivity(startVideo);
                stopSelf();
            }
        });
        // Dragging the handle moves the floating window
        floatingView.findViewById(R.id.scroll).setOnTouchListener(new View.OnTouchListener() {
            // The window position and raw finger position are captured on ACTION_DOWN, and moves
            // are applied relative to them. Raw screen coordinates are used because the view
            // itself moves under the finger.
            private int startParamX;
            private int startParamY;
            private float downRawX;
            private float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent e) {

                // Every event goes to the gesture detector first, so a tap still toggles the
                // controls even though this listener consumes the events.
                gestureDetector.onTouchEvent(e);
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startParamX = params.x;
                        startParamY = params.y;
                        downRawX = e.getRawX();
                        downRawY = e.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down at raw x 300 with params.x 0, finger now at 340, so
                        // params.x becomes 40 and the window is laid out again 40 px to the right.
                        params.x = startParamX + (int) (e.getRawX() - downRawX);
                        params.y = startParamY + (int) (e.getRawY() - downRawY);
                        windowManager.updateViewLayout(floatingView, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                        int movedX = (int) (e.getRawX() - downRawX);
                        int movedY = (int) (e.getRawY() - downRawY);
                        if (movedX < 10 && movedY < 10 && !hasNoView()) {
                        }
                        return true;
                }
                // Any other action, such as a cancel, is left unhandled.
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * True until the first addFloatingView; a later start uses it to remove the old overlay first.
     */
    private boolean hasNoView() {
        return (floatingView == null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            windowManager.removeView(floatingView);
        }
    }

    /**
     * Reschedules itself every 100 ms on videoView. removeCallbacks first drops a copy already
     * queued there, so a second post does not start a parallel loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            try {
                videoView.removeCallbacks(progressUpdater);
                double currentTime = videoView.getCurrentPosition();
                // The seek bar is updated only once the position is above zero, and its max is
                // read from getDuration on every tick.
                if (currentTime > 0) {
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress((int) currentTime);
                }
                // Example: 3,725,000 ms gives hour 1, minutes 125,000 / 60,000 = 2 and seconds
                // 5,000 / 1000 = 5, shown as 01:02:05. Under an hour, only mm:ss appears.
                int minutes = (int) ((currentTime % (1000 * 60 * 60)) / (1000 * 60));
                int seconds = (int) (((currentTime % (1000 * 60 * 60)) % (1000 * 60) / 1000));
                String songTime;
                int hour = (int) currentTime / (1000 * 60 * 60);
                if (hour > 0) {
                    songTime = String.format("%02d:%02d:%02d", hour, minutes, seconds);
                } else {
                    songTime = String.format("%02d:%02d", minutes, seconds);
                }
                timeText.setText(songTime);
                videoView.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
