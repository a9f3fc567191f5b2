/*
 * Lists all external-storage videos in one of eight orders chosen by an integer code. The code is
 * stored in the arguments by newInstance and read in onCreate. createLoader maps it to a sort
 * clause for the CursorLoader.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

public class SortedVideosFragment extends MediaListFragment {
	
	private int sortOrder;

	public static SortedVideosFragment newInstance(int sortId) {
		Bundle bundle = new Bundle();
		bundle.putInt("EXTRA_ID", sortId);
		SortedVideosFragment fragment = new SortedVideosFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A missing code defaults to 0, which is title A to Z.
		sortOrder = getArguments().getInt("EXTRA_ID", 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args) {
		String selection = null;
		String[] selectionArgs = null;
		String sortOrderToApply = null;
		
		// Codes 0–7 are title ascending and descending, date added newest and oldest first,
		// duration shortest and longest, and size smallest and largest. Any other value leaves the
		// order null, so the provider's default order applies.
		switch(sortOrder) {
		case 0:
			sortOrderToApply = MediaStore.Video.Media.TITLE + " ASC";
			break;
        case 1:
        	sortOrderToApply = MediaStore.Video.Media.TITLE + " DESC";
			break;
        case 2:
        	sortOrderToApply = MediaStore.Video.Media.DATE_ADDED + " DESC";
			break;
        case 3:
        	sortOrderToApply = MediaStore.Video.Media.DATE_ADDED + " ASC";
			break;
        case 4:
        	sortOrderToApply = MediaStore.Video.Media.DURATION + " ASC";
			break;
        case 5:
        	sortOrderToApply = MediaStore.Video.Media.DURATION + " DESC";
			break;
        case 6:
        	sortOrderToApply = MediaStore.Video.Media.SIZE + " ASC";
			break;
        case 7:
        	sortOrderToApply = MediaStore.Video.Media.SIZE + " DESC";
			break;
        default:
        	;
        
		}
        
        // No selection is applied, so every external video is returned; only the order varies.
        return new CursorLoader(getActivity(), 
        		MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, sortOrderToApply);
	}
}
