/*
 * Shows a spinner of video folders; picking an entry swaps in a BucketVideosFragment for that
 * entry and saves the position so it is restored on the next load. Folder names come from a loader
 * that starts in onCreateView and is destroyed with the view. Each delivery rebuilds the spinner
 * with an "All" entry first, followed by the folders. When ads are enabled, the fragment also
 * requests an interstitial ad and shows it as soon as it loads.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;

import photo.video.smarthd.xx.vdopla.FeatureFlags;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.adapter.FolderSpinnerAdapter;
import photo.video.smarthd.xx.vdopla.media.VideoFolderLoader;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

public class FolderFragment extends BaseFragment {

    ImageView folderIcon;
    private Spinner spinner;
    private ArrayAdapter<String> folderAdapter;
    private InterstitialAd interstitialAd;
    /**
     * Starts at 2, and that value makes onCreateView show the folder icon.
     */
    private int viewMode = 2;
    /**
     * Taken from a fixed string's hashCode, which Java defines, so the id is the same on every
     * run.
     */
    private static final int MAIN_CATEGORIES_LOADER_ID = "MainCategories".hashCode();
    /**
     * Replaced by the latest non-null set the loader delivers.
     */
    private HashSet<String> folders = new HashSet<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        interstitialAd = new InterstitialAd(getContext());
        if (FeatureFlags.adsEnabled) {
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

            loadAd();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                 // Shows the ad the moment it finishes loading, with no user action in between.
                 interstitialAd.show();
                }
                });
            loadAd();
        }

        spinner = (Spinner) v.findViewById(R.id.spinner);
        folderIcon = (ImageView) v.findViewById(R.id.img1);
        if (viewMode == 2 ) {
            folderIcon.setVisibility(View.VISIBLE);
            folderIcon.setImageResource(R.drawable.icon_folder);
        }
        // Uses the activity's loader manager, so the loader outlives this fragment unless
        // onDestroyView destroys it; forceLoad starts a fresh load even if the loader already
        // holds data.
        getActivity().getLoaderManager().initLoader(MAIN_CATEGORIES_LOADER_ID, savedInstanceState,
                foldersLoaderCallbacks).forceLoad();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The folder loader goes with the view it fed.
        getActivity().getLoaderManager().destroyLoader(MAIN_CATEGORIES_LOADER_ID);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /** Loader callbacks that deliver the folder list to the spinner **/
    private LoaderManager.LoaderCallbacks<HashSet<String>> foldersLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<HashSet<String>>() {
                @Override
                public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> data) {
                    deliverFolders(loader, data);
                }

                @Override
                public void onLoaderReset(Loader<HashSet<String>> loader) {
                }

                public void deliverFolders(Loader<HashSet<String>> loader,
                                           HashSet<String> folderSet) {
                    // A null set leaves the current folders and spinner unchanged.
                    if (folderSet != null) {
                        folders = folderSet;
                        populateSpinner(folderSet);
                    }
                }

                @Override
                public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
                    return VideoFolderLoader.createFolderLoader(getActivity().getApplicationContext());
                }
            };

    /** Populates the spinner with the list of folders **/
    private void populateSpinner(HashSet<String> folderSet) {
        ArrayList<String> entryList = new ArrayList<>();
        ArrayList<String> folderList = new ArrayList<>();


        // add All videos section
        entryList.add(getString(R.string.all));
        // Folders follow the HashSet's iteration order, which is unsorted and can differ between
        // loads, so a restored position points to whatever entry now sits at that index.
        for (String s : folderSet) {
            entryList.add(s);
        }

        folderAdapter = new FolderSpinnerAdapter(getActivity(),
                                entryList.toArray(new String[0]),
                        FolderSpinnerAdapter.SpinnerMode.FOLDERS, 2);

        folderAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(folderAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // At index 0 the "All" label itself is passed to BucketVideosFragment.newInstance, so
            // that fragment receives the label text rather than a folder name.
            String val = (String) parent.getItemAtPosition(position);

            /** returns an instance of a BucketVideosFragment with the selected folder */
                showMainFragment(BucketVideosFragment.newInstance(val));
                // remember the selected position
                AppUtils.savePreference(getActivity(),
                        "SPINNER_POSITION_CATEGORIES", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
        });

        // A saved position past the end, for example 7 when only 5 entries exist, falls back to
        // the "All" entry at 0; the spinner then reports the selection to the listener above,
        // which shows the matching fragment.
        int position = AppUtils.loadPreference(getActivity(),
                "SPINNER_POSITION_CATEGORIES", 0);
        if (position < folderAdapter.getCount()) {
            spinner.setSelection(position);
        } else {
            spinner.setSelection(0);
        }

    }
}
