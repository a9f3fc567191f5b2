/*
 * Lists the device's external-storage videos, optionally narrowed to one bucket display name given
 * at creation. newInstance stores that name in the arguments, and onCreate reads it back along
 * with the localized "all" label. createLoader compares the two to decide whether to filter.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import photo.video.smarthd.xx.vdopla.R;

public class BucketVideosFragment extends MediaListFragment {

	private String bucketName;
	private String allLabel;

	public static BucketVideosFragment newInstance(String bucketName) {
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_ID", bucketName);
		BucketVideosFragment fragment = new BucketVideosFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		bucketName = getArguments().getString("EXTRA_ID");
		allLabel = getString(R.string.all);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected Loader<Cursor> createLoader(int id, Bundle args) {
		String selection = null;
		String[] selectionArgs = null;
        
        // When bucketName equals the "all" label, selection and args stay null and every external
        // video is returned. Otherwise the name is bound as a query parameter rather than spliced
        // into the SQL text.
        if(!allLabel.equals(bucketName)) {
        	selection = "bucket_display_name = ?";
        	selectionArgs = new String[] {bucketName};
        }
		
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, 
				selectionArgs, null);
	}
}
