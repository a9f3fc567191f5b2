/*
 * Runs the main screen, where a four-tab bar either swaps a fragment into R.id.container and sets
 * the toolbar title, or opens the settings screen for the fourth tab. onCreate builds the tab
 * entities from the parallel title and icon arrays, wires the tab listener, starts SetupService
 * and sets the toolbar as the action bar. It then shows the category list first. When
 * FeatureFlags.adsEnabled holds, it also sets up an interstitial ad and loads a banner. Each tab
 * choice stores the chosen index under PrefKeys.lastOpenPageKey through AppUtils.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.Model.PrefKeys;
import photo.video.smarthd.xx.vdopla.app.SettingsActivity;
import photo.video.smarthd.xx.vdopla.browse.CategoriesFragment;
import photo.video.smarthd.xx.vdopla.browse.FolderFragment;
import photo.video.smarthd.xx.vdopla.browse.SearchFragment;
import photo.video.smarthd.xx.vdopla.service.SetupService;
import photo.video.smarthd.xx.vdopla.tab.TabEntity;
import photo.video.smarthd.xx.vdopla.util.AppUtils;
import photo.video.smarthd.xx.vdopla.util.ViewFinder;

public class MainActivity extends AppCompatActivity {

    public static volatile boolean keepScreenOn;
    int tabIndex;
    /**
     * Holds the fragment most recently given to showFragment. The tab listener replaces it for
     * tabs 0 to 2 and keeps it for any other tab.
     */
    Fragment currentFragment = null;
    private Context appContext = this;
    private Context context;
    private Activity activity;
    private int selectedIndex;
    private Toolbar toolbar;
    private CommonTabLayout tabLayout;
    private View decorView;
    /**
     * tabTitles, tabIcons and tabIconsSelected are parallel arrays: index i of each describes tab
     * i, so all three must keep the same length and order. The toolbar titles set in the tab
     * listener are separate literals, so renaming a tab here does not change its toolbar title.
     */
    private String[] tabTitles = {"All Video", "Folder", "SEARCH", "SETTING"};
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int[] tabIcons = {R.mipmap.add_img_allvideo,
            R.mipmap.add_img_folder, R.mipmap.add_img_search, R.mipmap.add_img_setting};
    private int[] tabIconsSelected = {R.mipmap.radd_img_allvideo,
            R.mipmap.radd_img_folder, R.mipmap.radd_img_search, R.mipmap.radd_img_setting};
    String searchQuery = "";
    private static String installPrefKey = "install_pref_infius";
    private InterstitialAd interstitialAd;
    private boolean showInterstitial = true;
    private AdView adView;

    private Handler handler = new Handler();

    /**
     * Builds a request tagged with a test device id and loads it into interstitialAd. It must run
     * only after onCreate has created the interstitial.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("D175881B5D2BE134CB8E1B41BF80D").build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_topdrawer);
        context = this;
        activity = this;
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MyPrefs", true);
        interstitialAd = new InterstitialAd(this);
        // The listener and ad unit are only set when FeatureFlags.adsEnabled is true.
        // loadInterstitialAd would then request an ad on an interstitial with no unit id.
        if (FeatureFlags.adsEnabled) {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    startActivity(intent);
                    loadInterstitialAd();
                }

                @Override
                public void onAdLoaded() {
                }

            });
            // The first request; later ones follow each closed ad.
            loadInterstitialAd();
        }
        // Creates one fragment per title, passing the title behind a fixed label; for example
        // "Folder" becomes "Switch ViewPager Folder".
        for (String title : tabTitles) {
            fragments.add(TabFragmentFactory.createFragment("Switch ViewPager " + title));
        }
        // TabEntity takes the selected icon before the unselected one. For i = 1 this pairs
        // R.mipmap.radd_img_folder with R.mipmap.add_img_folder.
        for (int i = 0; i < tabTitles.length; i++) {
            tabItems.add(new TabEntity(tabTitles[i], tabIconsSelected[i], tabIcons[i]));
        }
        // The tab layout is looked up through the window's decor view after setContentView has
        // inflated it. It must be found before setupTabs attaches the data and the listener.
        decorView = getWindow().getDecorView();
        tabLayout = ViewFinder.findView(decorView, R.id.tl_3);
        setupTabs();
        // SetupService is started every time onCreate runs, including when the activity is
        // recreated.
        startService(new Intent(this, SetupService.class));
        // setSupportActionBar needs the toolbar in place before getSupportActionBar() is called on the next lines.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts on the first tab with index 0, a CategoriesFragment and the matching title. This
        // is set directly, without firing the tab listener, so no page index is saved here.
        selectedIndex = 0;
        currentFragment = new CategoriesFragment();
        toolbar.setTitle("All Video");
        showFragment(currentFragment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Keeping the screen on follows the static flag on BaseActivity at the moment of creation.
        // A later change to that flag only takes effect when the activity is created again.
        if (BaseActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // getActionBar returns the framework action bar, not the support toolbar set above; if one
        // exists, it is hidden.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The banner view is looked up and loaded only when ads are enabled, with a plain request
        // that carries no test device.
        if (FeatureFlags.adsEnabled) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

    }


    /**
     * Gives the tab layout its entities and attaches the selection listener. It needs tabItems
     * filled and tabLayout found first, which onCreate does before calling it.
     */
    private void setupTabs() {
        tabLayout.setTabData(tabItems);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            // The branches key on getCurrentTab() rather than on position. Tab 3 leaves
            // currentFragment unchanged, so showFragment puts the fragment already shown back in place.
            @Override
            public void onTabSelect(int position) {
                if (tabLayout.getCurrentTab() == 0) {
                    tabIndex = position;
                    selectedIndex = position;
                    currentFragment = new CategoriesFragment();
                    toolbar.setTitle("All Video");
                } else if (tabLayout.getCurrentTab() == 1) {
                    tabIndex = position;
                    selectedIndex = position;
                    currentFragment = new FolderFragment();
                    toolbar.setTitle("Folder");

                } else if (tabLayout.getCurrentTab() == 2) {
                    tabIndex = position;
                    selectedIndex = position;
                    currentFragment = new SearchFragment();
                    toolbar.setTitle("Search");

                } else if (tabLayout.getCurrentTab() == 3) {
                    tabIndex = position;
                    selectedIndex = position;

                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Called after startActivity, so the settings screen opens without a transition.
                    overridePendingTransition(0, 0);

                } else if (tabLayout.getCurrentTab() == 4) {

                }
                // This runs for every tab, so choosing tab 3 saves index 3 even though that tab
                // opens a separate activity.
                AppUtils.savePreference(MainActivity.this, PrefKeys.lastOpenPageKey, selectedIndex);
                Log.i("onClick ", "menu");
                showFragment(currentFragment);

            }

            @Override
            public void onTabReselect(int position) {
            }
        });


    }

    /**
     * A null fragment is ignored. commit() schedules the swap instead of running it at once, and
     * it throws if called after the activity state has been saved.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment != null) {
            // Each call replaces whatever fragment R.id.container holds.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }


    @Override

    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {

                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
