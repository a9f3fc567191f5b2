/*
 * Stateless helpers used across the app. They format sizes, durations and dates, store integer
 * preferences and restart the app. Others open a local file in a matching app or save a track on a
 * background thread. No method keeps state between calls.
 */
package photo.video.smarthd.xx.vdopla.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;

public class AppUtils {
    /**
     * Sizes under 1024 are shown in bytes; larger sizes use the largest power of 1024 that fits,
     * so 1536 gives exp 1 and "1.5 KB".
     */
    public static String formatFileSize(long size) {
        String readableFileSize;
        if (size < 1024) {
            readableFileSize = size + " B";
        } else {
            /*
             * This formats a file size string. It displays size in KB, MB, GB
			 * or TB.
			 */
            int exp = (int) (Math.log(size) / Math.log(1024));
            // exp is at least 1 here because size is at least 1024, so index 0 selects K.
            String unit = "" + ("KMGTPE").charAt(exp - 1);
            readableFileSize = String.format("%.1f %sB", size / Math.pow(1024, exp), unit);
        }
        return readableFileSize;
    }

    public static void restartApp(Activity activity) {
        // Relaunches the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP removes any activities
        // above an existing instance of it.
        Intent i = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
    }

    public static void savePreference(Activity activity, String preferencesName, int preferenceValue) {
        // Uses this activity's own preference file, not the default file used by the Context
        // overloads, so a value saved with one pair of methods cannot be read with the other.
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        sharedPref.edit().putInt(preferencesName, preferenceValue).commit();
    }

    public static int loadPreference(Activity activity, String preferencesName, int defaultValue) {
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getInt(preferencesName, defaultValue);
    }

    public static void savePreference(Context context, String preferencesName, int preferenceValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putInt(preferencesName, preferenceValue).commit();
    }

    public static int loadPreference(Context context, String preferencesName, int defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(preferencesName, defaultValue);
    }

    public static String formatTime(long durationInSeconds) {
        StringBuilder stringLength = new StringBuilder();
        // Hours
        int hours = (int) durationInSeconds / 3600;
        int remainder = (int) (durationInSeconds - hours * 3600);
        // Minutes
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        // Seconds
        int secs = remainder;
        // Add hours to output if any
        if (hours > 0) {
            stringLength.append(String.valueOf(hours)).append(":");
        }
        // Ensure a leading zero is added
        stringLength.append(mins < 10 ? "0" + mins : "" + mins).append(":");
        // Ensure a leading zero is added
        stringLength.append(secs < 10 ? "0" + secs : "" + secs);

        return stringLength.toString();
    }

    public static String formatDate(long dateInSeconds) {
        // Seconds are scaled to milliseconds and the day is taken in UTC, so 86400 gives
        // 1970-01-02 in any device time zone.
        Date date = new Date(dateInSeconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Check if there is any application that can handle the intent
     *
     * @param context
     * @param intent
     * @return true if such application found; false if not
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        // An empty list means no activity matches, and in that case startActivity would throw
        // ActivityNotFoundException.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }

    public static void openFile(Context context, String pathToFile) {
        // A null or empty path and a missing file both show the not-found message; a file that
        // exists but cannot be read shows a different one.
        if (!TextUtils.isEmpty(pathToFile)) {
            File file = new File(pathToFile);
            if (!file.exists()) {
                Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
            } else if (!file.canRead()) {
                Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = buildViewIntent(context, file);
                if (canHandleIntent(context, intent)) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent buildViewIntent(Context context, File file) {
        // The MIME type is guessed from the extension in the URI, and an unknown extension leaves
        // it null.
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String contentType = URLConnection.guessContentTypeFromName(uri.toString());
        intent.setDataAndType(uri, contentType);
        return intent;
    }

    public static void saveTrackInBackground(final Context context, final Track track) {
        if(track != null){
            // The save runs on a new plain thread, so the caller does not wait, and failures are
            // only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TrackDbHelper.saveTrack(context, track);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public static String wrapBold(Context context, int stringID) {
        // The resource text goes between the bold tags as it is, with no HTML escaping.
        return "<b>" + context.getString(stringID) + "</b>";
    }
}
