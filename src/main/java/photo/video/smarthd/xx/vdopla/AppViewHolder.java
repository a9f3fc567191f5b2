/*
 * Holds the icon, name and card views of one grid cell, looked up once when the holder is built so
 * that binding only has to set their content.
 */
package photo.video.smarthd.xx.vdopla;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppViewHolder extends RecyclerView.ViewHolder{

	public ImageView appIcon;
	public TextView appName;
	public RelativeLayout cardLayout;
	
	public AppViewHolder(View itemview) {
		super(itemview);

		appIcon = (ImageView) itemview.findViewById(R.id.appicon);
		appName = (TextView) itemview.findViewById(R.id.appname);
		appName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A marquee only scrolls while its TextView is selected, so this call, together with
		// single-line mode, is what makes long names scroll instead of wrapping.
		appName.setSelected(true);
		appName.setSingleLine(true);
		cardLayout = (RelativeLayout) itemview.findViewById(R.id.rel_cardList);
	}
}
