/*
 * Lets the user add the track from the EXTRA_TRACK extra to a playlist through
 * TrackDbHelper.addToFavorites. A loader with id 12345 fills the list from the playlist content
 * URI through a SimpleCursorAdapter. Tapping a row passes its playlist_name, and the ok button
 * passes an empty name. Either way the write runs on a worker thread and its result is posted back
 * through the handler, which shows a toast and finishes. The new-playlist button goes through
 * MakePlaylistActivity with request code 3340, and a successful return creates the playlist and
 * restarts the loader.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.db.MyProvider;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;

public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    protected PlaylistAdapter adapter;
    private ImageView newPlaylistButton;
    private ListView playlistList;
    private Track track;
    /**
     * Bound to the main looper because the activity is created on the UI thread; worker threads
     * post their UI work here.
     */
    private Handler handler = new Handler();

    /**
     * Row views come only from SimpleCursorAdapter's mapping of playlist_name onto R.id.title.
     */
    protected class PlaylistAdapter extends SimpleCursorAdapter {
        public PlaylistAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            LayoutInflater.from(context).inflate(layout, null);
        }

        public void bindView(View v, Context context, Cursor c) {
            super.bindView(v, context, c);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Requested before any content is set, since a window feature cannot be requested once the
        // layout is in place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (this.track == null) {
            finish();
        }
        setContentView(R.layout.activity_move_to_playlist);
        this.playlistList = (ListView) findViewById(R.id.grid);
        this.newPlaylistButton = (ImageView) findViewById(R.id.newButton);
        this.newPlaylistButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The new playlist's name comes back in onActivityResult
                Intent launchPlaylist = new Intent();
                launchPlaylist.setClass(MoveToPlaylistActivity.this, MakePlaylistActivity.class);
                MoveToPlaylistActivity.this.startActivityForResult(launchPlaylist, 3340);
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.cancel);
        // Both ok and cancel share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.ok).setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        setupAdapter();
    }

    private void setupAdapter() {
        String[] cols = new String[]{"playlist_name"};
        int[] to = new int[]{R.id.title};
        // Created with a null cursor and flag 0: rows arrive only through the loader, and the
        // adapter registers no content observer of its own.
        this.adapter = new PlaylistAdapter(this, R.layout.row_add_to_playlist, null, cols, to, 0);
        this.playlistList.setAdapter(this.adapter);
        this.playlistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The returned item is the adapter's cursor positioned on the tapped row.
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                if (c != null) {
                    MoveToPlaylistActivity.this.addToFavorites(c.getString(c.getColumnIndex("playlist_name")));
                }
            }
        });
        // Uses the same id that onActivityResult restarts, so a new playlist re-queries this
        // loader instead of making another.
        getLoaderManager().initLoader(12345, null, this);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort return all playlists with all columns in provider
        // order.
        return new CursorLoader(this, MyProvider.PLAYLIST_CONTENT_URI, null, null, null, null);
    }

    public void updateCursor(Loader<Cursor> loader, Cursor cursor) {
        // Null results are skipped. The loader keeps ownership of cursors, because swapCursor
        // hands back the old one without closing it.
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
            // Releases the cursor before the loader closes it, so no row is bound from a closed
            // cursor.
            this.adapter.swapCursor(null);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        // 3340 is the request code used by the new-playlist button.
        if (resultCode == RESULT_OK && requestCode == 3340) {
            // Read without a null check, so a RESULT_OK return must include an intent carrying
            // EXTRA_ALBUM_TITLE.
            final String albumTitle = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Activity activity = this;
            new Thread(new Runnable() {
                public void run() {
                    // The playlist is created on a worker thread. Success restarts loader 12345 to
                    // show the new row; failure shows the playlist_created_fail toast.
                    final boolean success = TrackDbHelper.createPlaylist(activity.getApplicationContext(), albumTitle);
                    MoveToPlaylistActivity.this.handler.post(new Runnable() {
                        public void run() {
                            if (success) {
                                MoveToPlaylistActivity.this.getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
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
                finish();
                return;
            case R.id.ok:
                // The empty name goes unchanged to TrackDbHelper.addToFavorites; the row tap path
                // passes a real playlist name instead.
                addToFavorites("");
                return;
            default:
                return;
        }
    }

    /**
     * Runs the write on a new thread and posts the result back. For example, success shows
     * "<title> <added_in_favorite text>" and sets RESULT_OK before finishing.
     */
    private void addToFavorites(final String playlistName) {
        new Thread(new Runnable() {
            public void run() {
                final boolean added = TrackDbHelper.addToFavorites(MoveToPlaylistActivity.this.getApplicationContext(), MoveToPlaylistActivity.this.track, playlistName);
                MoveToPlaylistActivity.this.handler.post(new Runnable() {
                    public void run() {
                        if (added) {
                            Toast.makeText(MoveToPlaylistActivity.this, MoveToPlaylistActivity.this.track.getTitleText() + " " + MoveToPlaylistActivity.this.getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
                            MoveToPlaylistActivity.this.setResult(RESULT_OK);
                        } else {
                            // The failure branch sets no result, so the caller receives
                            // RESULT_CANCELED once finish runs.
                            Toast.makeText(MoveToPlaylistActivity.this, MoveToPlaylistActivity.this.track.getTitleText() + " " + MoveToPlaylistActivity.this.getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
                        }
                        MoveToPlaylistActivity.this.finish();
                    }
                });
            }
        }).start();
    }
}
