/*
 * Provides video search by typed text, suggestion pick, or voice, and places results in
 * R.id.searchResultLayout. While typing, the suggestion adapter runs queryVideos on each filter
 * pass, showing matching titles and completing to the title text. Pressing the search button,
 * choosing a suggestion, pressing the Done key, or picking a recognized phrase each call
 * performSearch. performSearch hides the keyboard and swaps in a SearchResultsFragment for the
 * current text. Voice input goes out as a speech recognition intent with request code 10, and its
 * results come back through onActivityResult into a pick-list dialog.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

import photo.video.smarthd.xx.vdopla.FeatureFlags;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.adapter.SearchVideoAdapter;

public class SearchFragment extends BaseFragment {

    private AutoCompleteTextView searchInput;
    private SearchVideoAdapter suggestAdapter;
    private InterstitialAd interstitialAd;
    /**
     * Builds a request marked with the placeholder test-device id and loads it into the
     * interstitial, whose ad unit id must already be set.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }
    private ImageView voiceButton;
    /**
     * Tapping the mic starts the platform speech recognizer in free-form mode with a localized
     * prompt. Request code 10 lets onActivityResult pick out its reply.
     */
    private void initVoiceButton(View view) {

        voiceButton = (ImageView) view.findViewById(R.id.voiceButton);

        voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
			public void onClick(View view) {
				Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
				intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
				intent.putExtra("android.speech.extra.PROMPT", getString(R.string.voice_search));
				startActivityForResult(intent, 10);
			}
		});
	}



	/**
	 * Kept as a field so the list's click listener can dismiss the dialog that holds it.
	 */
	private AlertDialog voiceDialog = null;
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful reply to request 10 is handled; a cancelled or failed recognition does
		// nothing.
		if ((requestCode == 10) && (resultCode == Activity.RESULT_OK)) {
			// The recognizer returns candidate phrases, one per list entry.
			List<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
			if ((results != null) && (results.size() > 0)) {
				Activity activity = getActivity();
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
				
				// Each phrase becomes one row in a plain list set as the dialog's content. Picking
				// a row fills the input, runs the search, and closes the dialog.
				ListView listView = new ListView(activity);
				listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, results));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String name = (String) parent.getItemAtPosition(position);	
						searchInput.setText(name);
						performSearch();
						voiceDialog.dismiss();
					}
				});
				
				alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				voiceDialog = alertBuilder.create();
				voiceDialog.setView(listView);
				
				voiceDialog.show();
				
				// Reached only when at least one phrase came back.
				Log.i("REQUEST_VOICE_SEARCH", results.toString());
			} else {
				// A successful reply with a null or empty phrase list shows the "nothing found"
				// toast instead of a dialog.
				Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
			}
		}
	}


	
    /**
     * Interstitial setup runs only when FeatureFlags.adsEnabled is true. The search widgets are wired
     * either way.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle state) {
        final View view = inflater.inflate(R.layout.fragment_search, parent, false);
        // Created even with ads disabled, so the field is set whenever the view exists.
        interstitialAd = new InterstitialAd(getContext());
        if(FeatureFlags.adsEnabled) {

            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            loadAd();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                    // The ad is shown the moment any load finishes, without user action.
                    interstitialAd.show();
                }
            });
            loadAd();
        }

        ImageView searchButton = (ImageView) view.findViewById(R.id.searchButton);
        
        searchButton.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		performSearch();
        	}
        });
        
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.autocomplete);

        // Suggestion adapter over the video title column
        suggestAdapter = new SearchVideoAdapter(getActivity(), null, 
        		new String[] { MediaStore.Video.Media.TITLE }, 
                new int[] { R.id.title }
                );
        // Rows in the suggestion drop-down use hdrow_search_video, while the adapter binds only
        // the title column into R.id.title.
        suggestAdapter.setDropDownViewResource(R.layout.hdrow_search_video);
        searchInput.setAdapter(suggestAdapter);
        
        

        // Choosing a suggestion runs the search after the title has been placed in the box by the
        // converter below.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				performSearch();
			}
		});


        // The adapter calls this with the text typed so far whenever it filters, and displays the
        // returned cursor as suggestions.
        suggestAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence phrase) {
                return queryVideos(phrase);
            }
        });

        // Determines the text written into the input when a suggestion is chosen. Here that is the
        // row's title.
        suggestAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            public CharSequence convertToString(Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            }
        });

        
        // Only the Done action is consumed; any other editor action returns false and falls
        // through to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	performSearch();
                	result = true;
                }
                
                return result;
            }
        });
        
        initVoiceButton(view);
        return view;
    }


    @Override
	public void onDestroy() {
    	// Uses searchInput's window token, so it relies on onCreateView having run.
    	hideKeyboard();
		super.onDestroy();
	}


	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)
		                                   getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 

		inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}


	/**
	 * Wraps the phrase in % wildcards for a substring match on the title. For example, "cat"
	 * becomes "%cat%", which matches a title like "My cat clip". The projection includes _ID
	 * because cursor adapters require that column.
	 */
	public Cursor queryVideos(CharSequence phrase) {
        String search = "%" + phrase + "%";
        
        String filter = MediaStore.Video.Media.TITLE + " LIKE ? ";
        String[] selectionArgs = new String[]{ search };
        String[] projection = new String[]{ MediaStore.Video.Media._ID, 
        		MediaStore.Video.Media.TITLE,
        		MediaStore.Video.Media.DATA,
        };

        Cursor cursor = getActivity().getContentResolver()
                .query(
                		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                        projection, 
                        filter, 
                        selectionArgs,
                        null);
        
        return cursor;
    }


	private void performSearch() {
		Log.i("performSearch() ", "performSearch() ");
		
    	// The search uses whatever text is in the box at the moment of the call, which may be
    	// empty.
    	String searchTerm = searchInput.getText().toString();
    	hideKeyboard();
		showFragment(SearchResultsFragment.newInstance(searchTerm));
	}

	/**
	 * Results replace whatever is in R.id.searchResultLayout. A null fragment is ignored.
	 */
	@Override
	protected void showFragment(Fragment fragment) {
		if(fragment != null) {
	        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.searchResultLayout, fragment).commit();
		}
	}
}
