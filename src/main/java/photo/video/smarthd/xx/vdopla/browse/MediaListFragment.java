/*
 * Shows external-storage videos in an AbsListView backed by a VideoListAdapter, loaded through the
 * activity's LoaderManager. setupList builds the adapter, starts a loader under a fresh id, and
 * opens the tapped row's video. onDestroyView destroys that same loader. Subclasses change the
 * query by overriding createLoader, or the whole setup by overriding setupList.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.adapter.VideoListAdapter;
import photo.video.smarthd.xx.vdopla.item.VideoItem;

public class MediaListFragment extends ListBaseFragment {
	/**
	 * Static, so every instance of this class and its subclasses draws ids from one shared
	 * counter.
	 */
	protected static int loaderId = "VideoMedia".hashCode();
	ArrayList<VideoItem> items = new ArrayList<VideoItem>();
	private int listLoaderId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle state) {
        final View view = inflater.inflate(getLayoutResId(), parent, false);
        gridView = (AbsListView)view.findViewById(R.id.grid);
        setupList();
        return view;
	}
	
	protected void setupList() {
		String[] cols = new String[] {MediaStore.Video.Media.TITLE};
		int[] names = new int[] {R.id.title};

        adapter = new VideoListAdapter( getActivity(), R.layout.row_video_dba,  null,
        		cols, names);
        
        gridView.setAdapter(adapter);
        // Each new view takes the next id, so a rebuilt view never reuses a loader still bound to
        // an older one.
        listLoaderId = nextLoaderId();
        getActivity().getLoaderManager().restartLoader(listLoaderId, null, this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				// The adapter's item is its cursor, already moved to the tapped row.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				openVideo(getActivity(), cursor, position, true);
			}

		});
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The list's loader and its cursor go with the view they fed.
		getActivity().getLoaderManager().destroyLoader(listLoaderId);
	}

	/**
	 * Post-increment returns the current value and then advances it. The first call yields
	 * "VideoMedia".hashCode() and the next yields that value plus 1, wrapping at the int limit.
	 */
	private int nextLoaderId() {
		return loaderId++;
	}

	/**
	 * No selection and no sort order, so every external video comes back in the provider's default
	 * order.
	 */
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args) {
		
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, 
				null, null);
	}
}
