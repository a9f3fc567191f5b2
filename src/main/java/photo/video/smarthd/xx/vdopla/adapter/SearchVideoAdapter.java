/*
 * Binds MediaStore video cursor rows to a search-result layout, showing each video's title and a
 * thumbnail loaded from its file path. List rows (through bindView) and dropdown rows (through
 * getDropDownView) both go through fillRow. The cursor must therefore include the TITLE and DATA
 * video columns.
 */
package photo.video.smarthd.xx.vdopla.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

public class SearchVideoAdapter extends SimpleCursorAdapter {
	private static int layoutResId = R.layout.hdrow_search_video;
	protected Context context;
	protected LayoutInflater inflater;
	private final ThumbnailCache imageLoader;

	public SearchVideoAdapter(Context context, Cursor cursor, String[] from, int[] to) {
		super(context, layoutResId, cursor, from, to, 0);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageLoader = MyApp.getInstance().getHelper();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating with a null parent means the root layout parameters declared in the row's XML
		// are not applied.
		return inflater.inflate(layoutResId, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The superclass first fills any views mapped by the from/to arrays. fillRow then sets the
		// title and thumbnail, replacing any mapped value on those ids.
		super.bindView(view, context, cursor);
		fillRow(view, cursor);
	}

	private View fillRow(View view, Cursor cursor) {
		TextView textView = (TextView) view.findViewById(R.id.title);
		ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
		String byName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
		textView.setText(byName);
		// Clearing the image first stops a reused row from showing the previous video's thumbnail
		// until the loader delivers the new one.
		imageView.setImageBitmap(null);
		imageLoader.display(path, imageView);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view =  inflater.inflate(layoutResId, parent, false);
		// getItem returns the cursor moved to this position, so fillRow reads this row.
		Cursor cursor = (Cursor) this.getItem(position);
		view = fillRow(view, cursor);
	    return view;
	}
	
}
