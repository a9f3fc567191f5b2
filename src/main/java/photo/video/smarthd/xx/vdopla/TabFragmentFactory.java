package photo.video.smarthd.xx.vdopla;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabFragmentFactory {

    /**
     * A plain Fragment whose arguments carry the title under "title".
     */
    public static Fragment createFragment(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        Fragment fragment = new Fragment();
        fragment.setArguments(args);
        return fragment;
    }
}
