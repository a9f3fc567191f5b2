package photo.video.smarthd.xx.vdopla;

import android.os.Bundle;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.browse.BucketVideosFragment;

/**
 * Shows the videos of the folder whose name is the title of the Track passed as EXTRA_TRACK.
 */
public class CategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Track folder = getIntent().getParcelableExtra("EXTRA_TRACK");
        showFragment(BucketVideosFragment.newInstance(folder.getTitle()));
    }
}
