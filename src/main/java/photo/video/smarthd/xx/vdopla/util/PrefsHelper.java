/*
 * Stores and reads integers in the app's default shared preferences, writing one VideoItem's key
 * and value per entry.
 */
package photo.video.smarthd.xx.vdopla.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import photo.video.smarthd.xx.vdopla.item.VideoItem;

public class PrefsHelper {
    public static void saveEntry(Context ctx, VideoItem item) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(item.getKey(), item.getValue()).commit();
    }

    public static int getIntPref(Context ctx, String name) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A name that was never saved reads as 0.
        return sp.getInt(name, 0);
    }
}
