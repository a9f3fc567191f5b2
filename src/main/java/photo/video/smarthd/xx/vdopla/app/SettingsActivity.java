/*
 * Shows the preference screen from an XML resource in a fragment and copies each change into the
 * static fields on BaseActivity that the rest of the app reads. Changes to layout, screen-on and
 * portrait lock also set a shared static flag, and when the activity is destroyed for good with
 * that flag set, the app restarts so those settings apply from a fresh start. When ads are
 * enabled, the fragment loads an interstitial ad, shows a spinner dialog for one second once it
 * arrives, and then shows the ad. Share and rate entries start outside activities.
 */
package photo.video.smarthd.xx.vdopla.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.FeatureFlags;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

/**
 * Activity holding the settings.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * Static and shared by the activity and its fragment's listeners: the listeners set it, and
     * only onDestroy reads and clears it.
     */
    private static boolean settingsChanged = false;
    @Override
    @SuppressLint("ResourceType")
    @TargetApi(21)
    protected void onCreate(Bundle savedInstanceState) {

        // Styles the action bar before super.onCreate; any exception in this block is caught below
        // and ignored, which leaves the default bar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                // Finds the platform's own title view id by name at run time; getIdentifier
                // returns 0 when no such id exists, and the null view that follows makes
                // setTextColor throw into the catch.
                int appBarTitleId = this.getResources()
                        .getIdentifier("action_bar_title", "id",
                                "android");
                TextView actionBarTitle = (TextView) findViewById(appBarTitleId);
                actionBar
                        .setBackgroundDrawable(new ColorDrawable(0xF2F2F2));
                actionBarTitle.setTextColor(Color.BLACK);
            } catch (Exception ignored) {

            }
        }
        super.onCreate(savedInstanceState);
        // Uses replace rather than add, so a recreated activity does not stack a second settings
        // fragment over one the fragment manager restored.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restarts the app when leaving settings if a change needs a fresh start; the flag is
        // static, so it outlives a screen turn, and is cleared once the restart is made.
        if (settingsChanged && !isChangingConfigurations()) {
            settingsChanged = false;
            AppUtils.restartApp(this);
        }
    }

    // Home/Up navigation action on the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;

        // Up/Home finishes this activity and returns to whatever screen opened it; other items go
        // to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }


    /**
     * Each listener here writes the new value into BaseActivity and returns true, which lets the
     * preference framework save the value as well.
     */
    public static class SettingsFragment extends PreferenceFragment {

        KProgressHUD progressHud;
        // interstitial ad
        private InterstitialAd interstitialAd;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            // interstitial ad
            interstitialAd = new InterstitialAd(getActivity());
            // The ad object is always created, but the ad unit id, request and listener are set
            // only when ads are enabled, so with ads off nothing loads and onAdLoaded never runs.
            if (FeatureFlags.adsEnabled) {
                interstitialAd.setAdUnitId(getActivity().getString(R.string.admob_interstitial));
                AdRequest adRequest = new AdRequest.Builder()
                                .build();
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new InterstitialAdListener());
            }

            // The labels are indexed by the stored numeric value, so the list's values must be 0,
            // 1, 2 and so on, in the same order as these labels.
            final String[] entries = getResources().getStringArray(
                    R.array.entries_layout);

            // dynamically change the summary field based on value of list selector
            final ListPreference layoutPreference = (ListPreference) findPreference("layout");
            // For example, a stored value of "2" shows entries[2] as the summary; a value outside
            // the array throws here.
            layoutPreference.setSummary(entries[Integer.valueOf(layoutPreference
                    .getValue())]);
            layoutPreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(
                                Preference preference, Object newValue) {
                            Integer val = Integer
                                    .valueOf(newValue.toString());
                            // A layout change marks the settings as changed, so leaving this
                            // screen restarts the app with the new layout.
                            settingsChanged = true;
                            // getLayoutResId in BaseFragment reads this value to choose between list
                            // and grid layouts.
                            BaseActivity.layoutType = val;
                            layoutPreference.setSummary(entries[val]);
                            return true;
                        }
                    });


            // sleep mode off listener
            CheckBoxPreference pref = (CheckBoxPreference) findPreference("sleep_mode_off");
            pref.setOnPreferenceChangeListener(new SleepModeListener());

            // switch to next video listener
            pref = (CheckBoxPreference) findPreference("switch_to_next_video");
            pref.setOnPreferenceChangeListener(new SwitchNextVideoListener());

            // portrait mode off listener
            pref = (CheckBoxPreference) findPreference("portrait_mode_off");
            pref.setOnPreferenceChangeListener(new PortraitModeListener());

            // main video viewer listener
            CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("main_video_viewer");
            checkPref.setOnPreferenceChangeListener(new MainVideoViewerListener());
            // A white colour span over the whole text overrides the theme's summary colour for
            // this one entry.
            Spannable summary = new SpannableString(getString(R.string.settings_video_viewer_summary));
            summary.setSpan(new ForegroundColorSpan(Color.WHITE), 0, summary.length(), 0);
            checkPref.setSummary(summary);

            Preference preference = findPreference("share_app");

            preference
                    .setOnPreferenceClickListener(new ShareAppClickListener());

            preference = findPreference("rate_app");

            preference
                    .setOnPreferenceClickListener(new RateAppClickListener());
        }

        /**
         * Only a real change of the portrait lock flags a restart; setting the same value again
         * leaves settingsChanged as it was.
         */
        class PortraitModeListener implements
                Preference.OnPreferenceChangeListener {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                boolean checked = (Boolean) newValue;
                if (BaseActivity.lockPortrait != checked)
                    settingsChanged = true;
                BaseActivity.lockPortrait = checked;
                return true;
            }
        }

        // Receiver for Interstitial Ad Events
        class InterstitialAdListener extends AdListener {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int error) {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                // Nothing to show on when the fragment is no longer attached.
                if (getActivity() == null) {
                    return;
                }
                // show progress
                progressHud = KProgressHUD.create(getActivity())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Showing Ad")
                        .setCancellable(false);
                // The dialog cannot be cancelled, so it stays until the delayed task below
                // dismisses it.
                progressHud.show();

                // The Handler uses the looper of the thread delivering this callback, and the ad
                // is shown 1000 ms after it loads, once the dialog has been up for that time.
                Handler handler = new Handler();
                handler.postDelayed(new DismissProgressTask(), 1000);
            }

            /**
             * Depends on progressHud having been set by the onAdLoaded call that posted this task.
             */
            class DismissProgressTask implements Runnable {

                @Override
                public void run() {
                    // The screen was left during the wait: no dialog to dismiss, no ad to show.
                    if (!isAdded()) {
                        return;
                    }
                    progressHud.dismiss();
                    interstitialAd.show();
                }

            }
        }

        // main video viewer listener
        class MainVideoViewerListener implements
                Preference.OnPreferenceChangeListener {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // Does not flag a restart, because BaseFragment.openVideo reads this flag each
                // time a video is opened.
                BaseActivity.mainVideoViewer = (Boolean) newValue;
                return true;
            }
        }

        // switch to next video listener
        class SwitchNextVideoListener implements
                Preference.OnPreferenceChangeListener {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                BaseActivity.switchToNextVideo = (Boolean) newValue;
                return true;
            }
        }

        // sleep mode off listener
        class SleepModeListener implements
                Preference.OnPreferenceChangeListener {

            @Override
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                boolean checked = (Boolean) newValue;
                // As with the portrait lock, only a real change of the screen-on setting flags a
                // restart.
                if (BaseActivity.keepScreenOn != checked)
                    settingsChanged = true;
                BaseActivity.keepScreenOn = checked;
                return true;
            }
        }

        // Share app
        class ShareAppClickListener implements Preference.OnPreferenceClickListener {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shares plain text through the system chooser: the subject is the share summary
                // string, and the body is the app's store page address built from its package
                // name.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Add subject Here
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settings_share_app_summary));
                String app_url = "https://market.android.com/details?id=" + getActivity().getPackageName();

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, app_url);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.settings_share_app)));
                // Returns false, so the preference framework treats the click as unhandled,
                // although the chooser has already started.
                return false;
            }
        }

        // Rate app
        class RateAppClickListener implements Preference.OnPreferenceClickListener {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the app's store page by package name with a VIEW intent; if no app can
                // handle the address, startActivity throws.
                Intent share = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://market.android.com/details?id="
                                + getActivity().getPackageName()));

                startActivity(share);
                return false;
            }
        }
    }
}
