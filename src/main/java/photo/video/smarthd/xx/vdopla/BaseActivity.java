/*
 * Base for fragment-hosting screens, driven by process-wide static switches. In onCreate it
 * applies the portrait lock and keep-screen-on flags to the window, lets the soft keyboard resize
 * the layout, and hides any action bar. The fields are volatile so a write on one thread is seen
 * by others. They are read only in onCreate, so a change affects only screens created after it.
 * showFragment swaps content into R.id.container.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

	/**
	 * These flags start as false and these ints as 0 until something assigns them, so by default
	 * no orientation lock or keep-screen-on is applied.
	 */
	public static volatile boolean lockPortrait;
	public static volatile boolean keepScreenOn;

	public static volatile boolean switchToNextVideo;

	public static volatile boolean mainVideoViewer;

	public static volatile int searchOrder;

	public static volatile int layoutType;

	public static volatile boolean showBanner;
	public static volatile boolean showInterstitial;
	public static volatile boolean showNative;

	public static volatile boolean rewardedEnabled;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (lockPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so input fields near the
		// bottom stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * A null fragment is ignored. Otherwise it replaces whatever occupies R.id.container, and
	 * commit schedules the transaction rather than running it at once.
	 */
	protected void showFragment(Fragment fragment) {
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment)
					.commit();
		}
	}

}
