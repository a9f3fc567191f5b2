/*
 * Shows a splash screen, starts OneSignal, and after a one-second delay either opens
 * Start_Activity or asks for storage permission. The permission is requested only above API 21
 * when neither write nor read access is granted. If both come back granted, SetupService starts,
 * and a Timer steps the progress bar and a percent label before Start_Activity opens. Any other
 * answer shows an alert whose only button closes this screen. The Timer created in onCreate is
 * shared by the permission callback and onDestroy, which cancels it.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.onesignal.OneSignal;

import java.util.Timer;
import java.util.TimerTask;

import photo.video.smarthd.xx.vdopla.service.SetupService;

public class Splash extends AppCompatActivity {
    /**
     * Delay in milliseconds before the permission check runs.
     */
    private final int delayMillis = 1000;
    TextView progressText;
    String versionName = "";
    /**
     * Timer period in milliseconds. The task ticks at 0, 90, 180 and so on, so the 101st tick, at
     * 9000 ms, is the one that opens Start_Activity.
     */
    final long progressPeriod = 90;
    private ProgressBar progressBar;
    private Timer timer;
    private int progress = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        OneSignal.startInit(this).init();
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressBar.setProgress(0);
        // Stays hidden unless permission is granted in the callback, so the direct path never
        // shows the bar.
        this.progressBar.setVisibility(View.GONE);
        this.progressText = (TextView) findViewById(R.id.textView);
        this.progressText.setText("");
        // A java.util.Timer starts its own thread when constructed, even if no task is ever
        // scheduled; onDestroy cancels it.
        this.timer = new Timer();
        try {
            // If the lookup fails, versionName stays empty and startup carries on.
            this.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This Handler is bound to the main looper, so the delayed check runs on the UI thread,
        // one second after onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Above API 21 the permission is checked and asked for; on API 21 and below it was
                // granted at install, so the start screen opens straight away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (Splash.this.hasStoragePermission()) {
                        Splash.this.startActivity(new Intent(Splash.this, Start_Activity.class));
                        Splash.this.finish();
                    } else {
                        Splash.this.requestStoragePermission();
                    }
                } else {
                    Splash.this.startActivity(new Intent(Splash.this, Start_Activity.class));
                    Splash.this.finish();
                }
            }
        }, delayMillis);
    }

    private boolean hasStoragePermission() {
        // Either permission alone counts as granted, so a device that has only read access skips
        // the request.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestStoragePermission() {
        // Request code 1 is the case that onRequestPermissionsResult handles; any other code falls
        // to default and is ignored.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Reading grantResults[1] assumes both requested permissions came back.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    // Any denial or empty result shows a non-cancelable alert whose Ok button
                    // finishes the screen.
                    showAlert("Permission", "You must have to grant storage access permission timeline order to run this app timeline to your mobile.");
                    return;
                } else {
                    startService(new Intent(this, SetupService.class));
                    this.progressBar.setVisibility(View.VISIBLE);
                    // Fake progress while the setup service runs, then open the start screen
                    this.timer.schedule(new TimerTask() {
                        public void run() {
                            if (Splash.this.progress < 100) {
                                // TimerTask runs on the timer's own thread, so the label text is
                                // changed through runOnUiThread.
                                Splash.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        Splash.this.progressText.setText(String.valueOf(Splash.this.progress) + "%");
                                    }
                                });
                                Splash.this.progressBar.setProgress(Splash.this.progress);
                                // Values 0 to 99 are shown, one per tick; when the task reads 100
                                // it takes the branch below instead.
                                Splash.this.progress = Splash.this.progress + 1;
                                return;
                            }
                            // Cancelling first stops further ticks before the next screen is
                            // started from the timer thread.
                            Splash.this.timer.cancel();
                            Splash.this.startActivity(new Intent(Splash.this, Start_Activity.class));
                            Splash.this.finish();
                        }
                    }, 0, progressPeriod);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the progress timer's thread, which would otherwise outlive this screen.
        this.timer.cancel();
        // Cancels the timer before the superclass teardown, which also covers a screen closed from
        // the alert.
        super.onDestroy();
    }

    /**
     * setCancelable(true) on the builder is overridden by setCancelable(false) on the dialog, so
     * back presses and outside taps leave it open.
     */
    public void showAlert(String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(true).setIcon(R.mipmap.ic_launcher).setPositiveButton("Ok", new ExitOnClickListener());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // Read after show(), because the dialog's buttons exist only once it is shown; the null
        // check covers a missing button.
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnPositive != null) {
            btnPositive.setTextColor(Color.RED);
        }
    }

    class ExitOnClickListener implements DialogInterface.OnClickListener {
        ExitOnClickListener() {
        }

        /**
         * Closes the splash, and so the app's start, when the user accepts the permission alert.
         */
        public void onClick(DialogInterface dialog, int which) {
            Splash.this.finish();
        }
    }
}
