/*
 * Lists external-storage videos whose titles contain a query passed in at creation, and opens a
 * video when its row is tapped. newInstance puts the query in the arguments and onCreate reads it
 * into a field. setupList then starts a loader whose createLoader builds a LIKE filter from that
 * field.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.adapter.VideoListAdapter;

public class SearchResultsFragment extends MediaListFragment {
    /**
     * A fixed id, unlike the parent's counter, so each search restarts one shared loader instead
     * of adding another.
     */
    protected static int searchLoaderId = "SearchMedia".hashCode();
    private String query;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
        final View view = inflater.inflate(getLayoutResId(), parent, false);
        gridView = (AbsListView)view.findViewById(R.id.grid);
        setupList();
        return view;
	}
    
    public static SearchResultsFragment newInstance(String query) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_QUERY", query);
		SearchResultsFragment fragment = new SearchResultsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * If the fragment was built without arguments, query stays null and createLoader returns all
	 * videos.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
		if(bundle != null) {
			query = getArguments().getString("EXTRA_QUERY");	
		}
	}

	@Override
	protected void setupList() {
		String[] cols = new String[] {MediaStore.Video.Media.TITLE};
		int[] names = new int[] {R.id.title};
        adapter = new VideoListAdapter( getActivity(), R.layout.row_video_dba,  null,
        		cols, names);
        
        gridView.setAdapter(adapter);
        // restartLoader discards any earlier search's loader under the same id and starts a fresh
        // query.
        getActivity().getLoaderManager().restartLoader(searchLoaderId, null, this);
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				openVideo(getActivity(), cursor, position, true);
			}
		});
	}
	
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args) {
		String selection = null;
		String[] selectionArgs = null;
		// A null or empty query skips the filter and returns every external video. Otherwise "cat"
		// becomes the argument "%cat%", matching any title that contains it.
		if(!TextUtils.isEmpty(query)) {
			selection = MediaStore.Video.Media.TITLE + " like ?";
			selectionArgs = new String[] {"%" +query+ "%"};
		}

		Log.i("getCursorLoader", query + "");
		Log.i("getCursorLoader", selection + "");
		
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, 
				selectionArgs, null);
	}
}
