/*
 * Inflates activity_ad_view_exit and wires its two buttons in onCreate. The yes handler sends its
 * broadcast before calling finish, so the broadcast goes out even though this activity is closing.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Asks whether to exit. Yes broadcasts ACTION_CLOSE, which closes Start_Activity; both buttons
 * close this screen.
 */
public class AdViewExit extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view_exit);
        // findViewById runs after setContentView, since the yes and no views exist only once the
        // layout is inflated.
        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
            }
        });
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
