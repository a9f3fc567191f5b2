/*
 * Finds a child view by id and casts it to the type the caller expects.
 */
package photo.video.smarthd.xx.vdopla.util;

import android.view.View;

public class ViewFinder {

	public static <T extends View> T findView(View v,int id){
		return (T) v.findViewById(id);
	}
}
