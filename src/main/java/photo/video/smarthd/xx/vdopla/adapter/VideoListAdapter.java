/*
 * Binds MediaStore video cursor rows to list or grid rows that show title, duration, file size,
 * date and thumbnail, and handles each row's menu and play buttons. bindView stores the row's
 * cursor position as a tag on both buttons and registers this adapter as their click listener.
 * onClick reads that tag back, moves the adapter's cursor there, and builds the extras for the
 * next screen. The menu button opens a screen for a single Track. The play button hands the video
 * player every video from the tapped row to the end of the cursor.
 */
package photo.video.smarthd.xx.vdopla.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore.Video;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.MenuActivity;
import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.util.AppUtils;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;

public class VideoListAdapter extends SimpleCursorAdapter implements View.OnClickListener{
	private ThumbnailCache imageLoader;
	protected LayoutInflater inflater;
	private int layoutId;
	private FragmentActivity activity;
    private boolean gridMode;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.menuButton) {
			
			// The tag is the position stored in bindView, boxed as an Integer.
			Integer position = (Integer) view.getTag();
			Cursor cursor = this.getCursor();
			cursor.moveToPosition(position);
			
			String mediaId 			= cursor.getString(cursor.getColumnIndex(Video.VideoColumns._ID));
			String title 			= cursor.getString(cursor.getColumnIndex(Video.VideoColumns.TITLE));
			String path 			= cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DATA));
			long duration 			= cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.DURATION));
			long dateAdded 			= cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.DATE_ADDED));
			String bucketId 		= cursor.getString(cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID));
			String bucketDisplayName= cursor.getString(cursor.getColumnIndex(Video.VideoColumns.BUCKET_DISPLAY_NAME));

			Track track = new Track();
			
			track.setId(mediaId);
			track.setBucketDisplayName(bucketDisplayName);
			track.setBucketId(bucketId);
			// DURATION is in milliseconds, so integer division passes whole seconds to formatTime;
			// for example, 125400 becomes 125.
			track.setDuration(AppUtils.formatTime(duration / 1000));
			track.setPath(path);
			// Every Track created here gets the same fixed source string.
			track.setSource("studiovideo");
			track.setDateAdded(AppUtils.formatDate(dateAdded));
			track.setTitle(title);
			
			// Track is both Parcelable and Serializable, so the cast picks the Parcelable overload
			// of putExtra; without it the call is ambiguous. EXTRA_IS_FAVORITE is always false for
			// tracks from this list.
			activity.startActivity(new Intent(activity, 
					MenuActivity.class).putExtra("EXTRA_TRACK", (Parcelable)track).putExtra("EXTRA_IS_FAVORITE", false));
		}
		if (view.getId() == R.id.playbu){
			Integer position = (Integer) view.getTag();
			Cursor cursor = this.getCursor();
			ArrayList<VideoItem> vitem = new ArrayList<VideoItem>();
			// moveToPosition returns false for an empty cursor or an out-of-range position; in
			// that case the player still starts, with an empty list.
			if (cursor != null && cursor.moveToPosition(position)) {
				// Collects the tapped video and every row after it in cursor order; rows before
				// the tapped one are left out.
				do {
					String path = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DATA));
					String mediaId = cursor.getString(cursor.getColumnIndex(Video.VideoColumns._ID));
					String title = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.TITLE));
					String bucketId = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID));
					String bucketDisplayName = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.BUCKET_DISPLAY_NAME));
					// In this path the duration is read as an int and stays in milliseconds,
					// unlike the menu path, which converts to seconds.
					int duration = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.DURATION));
					long dateAdded = cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.DATE_ADDED));
					VideoItem vid= new VideoItem();
					vid.setDuration(duration);
					vid.setTitle(title);
					vid.setPath(path);
					vitem.add(vid);
					
				} while (cursor.moveToNext());
			}
			// ArrayList matches the Serializable overload of putExtra, so the list travels through
			// Java serialization.
			activity.startActivity(new Intent(activity, 
					VideoViewActivity.class).putExtra("EXTRA_VIDEOS", vitem));
		}
	}

	public VideoListAdapter(FragmentActivity activity, int layout, Cursor cursor, String[] from, int[] to) {
		super(activity, layout, cursor, from, to, 0);
		// newView inflates layoutId; the superclass keeps the layout argument separately.
		this.layoutId = layout;
        // Any non-zero BaseActivity.layoutType switches rows to the grid layout, replacing the
        // layout passed in.
        this.gridMode = BaseActivity.layoutType != 0;
        if (gridMode){
            this.layoutId = R.layout.row_video_grid;
        }
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		imageLoader = MyApp.getInstance().getHelper();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// A null parent means the root layout parameters declared in the row's XML are not
		// applied.
		View view = inflater.inflate(layoutId, null);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        
		ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
		ImageButton playbu = (ImageButton) view.findViewById(R.id.playbu);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView titlePublishedAt = (TextView) view.findViewById(R.id.titlePublishedAt);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView size = (TextView) view.findViewById(R.id.size);
        
		String byName = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DATA));
		Long duration = cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.DURATION));
		long creation_date = cursor.getLong(cursor.getColumnIndex(Video.VideoColumns.DATE_ADDED));
		
		title.setText(byName);
		// The bind-time position is what onClick later uses to move the cursor, so it depends on
		// the cursor keeping the same row order until the tap.
		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);
		playbu.setTag(cursor.getPosition());
		playbu.setOnClickListener(this);
		// File.length() returns 0 for a missing file, so such a row shows whatever formatFileSize
		// produces for zero.
		File videoFile = new File(path);
		// Long division truncates, so 59999 ms is shown as 59 seconds.
		time.setText(AppUtils.formatTime(duration/ 1000));
		size.setText(AppUtils.formatFileSize(videoFile.length()));
		// Only some row layouts contain titlePublishedAt, so this view alone is null-checked; the
		// other views are looked up without a check in both list and grid layouts.
		if (titlePublishedAt != null) titlePublishedAt.setText(AppUtils.formatDate(creation_date));
		ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
		imageLoader.display(path, imageView);	
		

		
	}
}
