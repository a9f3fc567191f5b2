/*
 * Keeps one app-wide object created at startup and copies saved settings into the static fields on
 * BaseActivity, so screens can read them without going back to preferences. It also owns a
 * thumbnail cache and a thread-safe map of track ids that other code fills and queries through the
 * instance that getInstance returns.
 */
package photo.video.smarthd.xx.vdopla.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import java.util.concurrent.ConcurrentHashMap;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.Model.PrefKeys;
import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.util.AppUtils;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

public class MyApp extends Application {
    private static MyApp instance;
    private ThumbnailCache helper;
    /**
     * Keyed by track id. addTrack stores the track's source as the value, while putTrack stores
     * whatever second string it is given, and both keep the first value seen for a key.
     */
    private ConcurrentHashMap<String, String> trackNames = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Enables multidex support.
        MultiDex.install(this);

    }

    // Returns the thumbnail cache
    public ThumbnailCache getHelper() {
        return helper;
    }

    // Initialize the singleton
    private void initialize() {
        // The instance is only set here, so getInstance returns null until the Application's
        // onCreate has run.
        instance = this;
        helper = new ThumbnailCache(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.mainVideoViewer = prefs.getBoolean("main_video_viewer", true);

        // update the cached preferences
        BaseActivity.switchToNextVideo = prefs.getBoolean("switch_to_next_video", true);
        BaseActivity.lockPortrait = prefs.getBoolean("portrait_mode_off", false);
        BaseActivity.keepScreenOn = prefs.getBoolean("sleep_mode_off", false);
        BaseActivity.searchOrder = AppUtils.loadPreference(this, PrefKeys.searchOrdersKey, 0);

        // The layout preference is stored as a string, so a value that is not a number makes
        // Integer.valueOf throw during startup.
        BaseActivity.layoutType = Integer.valueOf(prefs.getString("layout", "0"));

    }

    public static MyApp getInstance() {
        return instance;
    }

    public void addTrack(Track track) {
        trackNames.putIfAbsent(track.getId(), track.getSource());
    }

    public void removeTrack(String id) {
        // Concatenating with an empty string turns a null id into the key "null" instead of
        // passing null to the map.
        trackNames.remove(""+id);
    }

    public boolean hasTrack(Track track) {
        return trackNames.containsKey(track.getId());
    }

    public void clearTracks() {
        trackNames.clear();
    }

    public void putTrack(String videoId, String videoTitle) {
        trackNames.putIfAbsent(videoId, videoTitle);
    }
}
