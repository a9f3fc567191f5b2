/*
 * Shows an array of strings in a spinner, using one layout for the closed item and another for the
 * dropdown rows. Both getView and getDropDownView delegate to buildView. buildView inflates a
 * fresh row on every call, sets its text, and adds a folder icon when iconMode is 2.
 */
package photo.video.smarthd.xx.vdopla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import photo.video.smarthd.xx.vdopla.R;

public class FolderSpinnerAdapter extends ArrayAdapter<String> {
    private static int viewLayoutId =  R.layout.simple_spinner_item;
    private static int dropDownLayoutId =  R.layout.simple_spinner_dropdown_item;
	private final int iconMode;
	private Context context;
	private LayoutInflater inflater;
	private SpinnerMode mode;
	
	
	public FolderSpinnerAdapter(Context context, String[] objects, SpinnerMode mode, int iconMode) {
		// The superclass receives the closed-item layout, but row creation goes through buildView
		// because getView and getDropDownView are both overridden.
		super(context, viewLayoutId, objects);
		this.context = context;
		this.mode = mode;
		this.iconMode = iconMode;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(dropDownLayoutId, position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(viewLayoutId, position, convertView, parent);
	}
	public View buildView(int layoutId, int position, View convertView, ViewGroup parent){
		// convertView is ignored, so every call inflates a new view. Both layouts must contain
		// views with the ids text and img, or the lookups below return null.
		View view =  inflater.inflate(layoutId, parent, false);
		TextView textView = (TextView) view.findViewById(R.id.text);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
		String title = getItem(position);
		textView.setText(title);
        // For any other iconMode, the image keeps whatever the layout itself sets.
        if (iconMode == 2){
            imageView.setImageResource(R.drawable.icon_folder);
        }
		return view;
	}

	public enum SpinnerMode{
		FAVORITE,
		FOLDERS,
		VIDEOS
	}
}
