/*
 * Lets the user add the track passed in the EXTRA_TRACK extra to a playlist they pick from a list.
 * A loader with id 12345 queries the playlist content URI and hands its cursor to an adapter that
 * shows each playlist_name. Tapping a row passes that name to addToPlaylist, which writes on a
 * background thread and then posts back through the shared handler to show a toast, set the result
 * and finish. The new-playlist button opens MakePlaylistActivity. When that screen returns, the
 * playlist is created off the main thread and the loader is restarted so the new name appears.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;

/**
 * Implements the raw LoaderCallbacks type, so the loader callbacks below receive an untyped Loader
 * and an Object and cast the data themselves.
 */
public class MoveToOtherPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    protected OtherPlaylistAdapter adapter;
    private ImageView newPlaylistButton;
    private ListView playlistList;
    private LinearLayout promptLayout;
    private Track track;
    private String trackTitle;
    /**
     * Built while the activity is constructed on the main thread, so runnables that worker threads
     * post to it run on the UI thread, where toasts and finish are allowed.
     */
    private Handler handler = new Handler();

    /**
     * Leaves row filling to SimpleCursorAdapter's from/to mapping, which writes each row's
     * playlist_name into R.id.title.
     */
    protected class OtherPlaylistAdapter extends SimpleCursorAdapter {
        public OtherPlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater.from(context).inflate(layout, null);
        }

        /**
         * The superclass call does all the binding; the title view already holds the mapped
         * playlist name at this point.
         */
        public void bindView(View v, Context context, Cursor c) {
            super.bindView(v, context, c);
            TextView title = (TextView) v.findViewById(R.id.title);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.track = getIntent().getParcelableExtra("EXTRA_TRACK");
        // With no track there is nothing to add, so the screen closes, and the return keeps the
        // setup below from using the null track.
        if (this.track == null) {
            finish();
            return;
        }
        this.trackTitle = this.track.getSource();
        setContentView(R.layout.activity_move_to_other_playlist);
        this.playlistList = (ListView) findViewById(R.id.grid);
        this.promptLayout = (LinearLayout) findViewById(R.id.promptSec);
        findViewById(R.id.cancel).setOnClickListener(this);
        this.newPlaylistButton = (ImageView) findViewById(R.id.newButton);
        this.newPlaylistButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new playlist's name comes back in onActivityResult
                Intent launchPlaylist = new Intent();
                launchPlaylist.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
                // The same code, 3340, is what onActivityResult checks before it reads the new
                // playlist's name.
                MoveToOtherPlaylistActivity.this.startActivityForResult(launchPlaylist, 3340);
            }
        });
        // Runs after playlistList is looked up, because setupAdapter attaches the adapter to that
        // view.
        setupAdapter();
    }

    private void setupAdapter() {
        String[] cols = new String[]{"playlist_name"};
        int[] to = new int[]{R.id.title};
        // The adapter starts with a null cursor, so rows appear only when the loader delivers one
        // to updateCursor. Flag 0 turns off the adapter's own content observer and leaves
        // refreshing to the loader.
        this.adapter = new OtherPlaylistAdapter(this, R.layout.row_add_to_playlist, null, cols, to, 0);
        this.playlistList.setAdapter(this.adapter);
        this.playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's cursor already moved to the tapped row,
                // so the column read gives that row's playlist name.
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                if (c != null) {
                    addToPlaylist(c.getString(c.getColumnIndex("playlist_name")));
                }
            }
        });
        // initLoader keeps an existing loader with this id across configuration changes, or else
        // calls onCreateLoader. The id must match the restartLoader call made after a playlist is
        // created.
        getLoaderManager().initLoader(12345, null, this);
    }

    /**
     * Does the database write on a new thread and reports the outcome on the UI thread. For
     * example, tapping a row named Rock adds the track and shows "<title> <moved_to_playlist text>
     * Rock".
     */
    private void addToPlaylist(final String playlistName) {
        new Thread(new Runnable() {
            public void run() {
                final boolean success = TrackDbHelper.addToPlaylist(MoveToOtherPlaylistActivity.this.getApplicationContext(), MoveToOtherPlaylistActivity.this.track, playlistName);
                MoveToOtherPlaylistActivity.this.handler.post(new Runnable() {
                    public void run() {
                        if (success) {
                            Toast.makeText(MoveToOtherPlaylistActivity.this, MoveToOtherPlaylistActivity.this.track.getTitleText() + " " + MoveToOtherPlaylistActivity.this.getResources().getString(R.string.moved_to_playlist) + " " + playlistName, Toast.LENGTH_SHORT).show();
                            // Either way the activity finishes.
                            MoveToOtherPlaylistActivity.this.setResult(RESULT_OK);
                        } else {
                            // On failure no toast is shown; the caller only receives
                            // RESULT_CANCELED.
                            MoveToOtherPlaylistActivity.this.setResult(RESULT_CANCELED);
                        }
                        MoveToOtherPlaylistActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Passes no projection, selection or sort, so every column and row comes back in the
        // provider's default order.
        return new CursorLoader(this, MyProvider.PLAYLIST_CONTENT_URI, null, null, null, null);
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor is ignored and the current rows stay. swapCursor does not close the old
        // cursor, which the loader owns and closes itself.
        if (this.adapter != null && cursor != null) {
            this.adapter.swapCursor(cursor);
        }
    }

    // Raw callback forwarded to the typed handler
    public void onLoadFinished(Loader loader, Object data) {
        updateCursor(loader, (Cursor) data);
    }

    public void onLoaderReset(Loader loader) {
        if (this.adapter != null) {
            // Drops the adapter's reference before the loader closes its cursor, so the list never
            // reads a closed cursor.
            this.adapter.swapCursor(null);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // Only a successful return from the new-playlist screen is handled; the returned intent
        // must be non-null and carry EXTRA_ALBUM_TITLE.
        if (resultCode == RESULT_OK && requestCode == 3340) {
            final String albumTitle = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Activity activity = this;
            new Thread(new Runnable() {
                public void run() {
                    // The insert runs off the main thread. On success, restarting loader 12345
                    // re-queries the provider so the new playlist shows up; on failure a long
                    // toast reports it.
                    final boolean success = TrackDbHelper.createPlaylist(activity.getApplicationContext(), albumTitle);
                    MoveToOtherPlaylistActivity.this.handler.post(new Runnable() {
                        public void run() {
                            if (success) {
                                MoveToOtherPlaylistActivity.this.getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
                            } else {
                                Toast.makeText(activity, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel closes the screen without calling setResult, so the caller sees the
                // default RESULT_CANCELED.
                finish();
                return;
            case R.id.ok:
                addToPlaylist("");
                return;
            default:
                return;
        }
    }
}
