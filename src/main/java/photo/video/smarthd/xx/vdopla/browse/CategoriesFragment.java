/*
 * Hosts the video browser's sort spinner and swaps a SortedVideosFragment into R.id.mainLayout for
 * each chosen sort position. The chosen position is saved as a preference and restored when the
 * view is rebuilt. When FeatureFlags.adsEnabled is set, an interstitial is also requested and
 * shown as soon as it finishes loading. onCreateView creates the ad object, then initSpinner
 * builds the adapter and listener and finally applies the saved selection, which triggers the
 * first fragment swap.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import photo.video.smarthd.xx.vdopla.FeatureFlags;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.adapter.FolderSpinnerAdapter;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

public class CategoriesFragment extends BaseFragment {
    private static final int mainCategoriesHash = "MainCategories".hashCode();
    private Spinner sortSpinner;
    private ArrayAdapter<String> sortAdapter;
    private ImageView headerImage;
    private InterstitialAd interstitialAd;
    /**
     * Builds a request marked with the placeholder test-device id and asks the interstitial to
     * load it. The interstitial must already have its ad unit id set.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Replaces whatever occupies R.id.mainLayout in the host activity. A null fragment is ignored,
     * so callers need not check.
     */
    @Override
	protected void showFragment(Fragment fragment) {
        if(fragment != null) {
	        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
	}
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
		View view = inflater.inflate(R.layout.fragment_videos_and_categories, parent, false);
        // The ad object is created even when ads are disabled, so the field is never null after
        // the view exists.
        interstitialAd = new InterstitialAd(getContext());
        if(FeatureFlags.adsEnabled) {

            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            loadAd();

            // The listener shows the ad from onAdLoaded, so the interstitial appears as soon as
            // any load completes, with no user action.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
            loadAd();
        }
		initSpinner(view);
		return view;
	}


	/**
	 * The spinner's entries come from R.array.entries_sort, so the spinner positions are the sort
	 * codes SortedVideosFragment understands.
	 */
	private void initSpinner(View view) {
		sortSpinner = (Spinner)view.findViewById(R.id.spinner);
		String[] spinnerTitlesSort = getResources().getStringArray( R.array.entries_sort );
		headerImage = (ImageView) view.findViewById(R.id.img1);
		sortAdapter = new FolderSpinnerAdapter( getActivity(),
				spinnerTitlesSort, FolderSpinnerAdapter.SpinnerMode.VIDEOS, 0 ); 
		sortAdapter.setDropDownViewResource( R.layout.simple_spinner_dropdown_item );
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Each selection, including the one made programmatically below, rebuilds the list
				// fragment and remembers the position.
				showFragment(SortedVideosFragment.newInstance(position));
				AppUtils.savePreference(getActivity(), "SPINNER_POSITION_SORT", position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The saved position is checked against the adapter size, so a stale value from a longer
		// array falls back to 0 instead of selecting past the end.
		int pos = AppUtils.loadPreference(getActivity(), "SPINNER_POSITION_SORT", 0);
		if(pos < sortAdapter.getCount()) {
			sortSpinner.setSelection(pos);
		} else {
			sortSpinner.setSelection(0);
		}
	}
}
