/*
 * Provides shared helpers for the browse screens: swapping fragments into one of two containers,
 * opening a video picked from a media-store cursor, and choosing a list or grid layout from the
 * setting cached on BaseActivity. Depending on BaseActivity.mainVideoViewer, openVideo either
 * turns the whole cursor into a playlist for the in-app player or records the single row as a
 * Track and hands its file path to AppUtils.openFile.
 */
package photo.video.smarthd.xx.vdopla.browse;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import photo.video.smarthd.xx.vdopla.BaseActivity;
import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.R;
import photo.video.smarthd.xx.vdopla.item.VideoItem;
import photo.video.smarthd.xx.vdopla.player_video.VideoViewActivity;
import photo.video.smarthd.xx.vdopla.util.AppUtils;

/**
 * Base class for all other fragments.
 */
public class BaseFragment extends Fragment {
    protected final String tag = getClass().getSimpleName();

    /**
     * Replaces whatever is in R.id.mainLayout of the host activity; a null fragment is ignored,
     * and the host must use the support fragment manager.
     */
    protected void showMainFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.mainLayout,
                            fragment).commit();
        }
    }

    /**
     * Opens the video at the cursor's current row. With mainVideoViewer set, the whole cursor becomes a
     * playlist for the in-app player; otherwise the file is handed to AppUtils.openFile.
     */
    protected void openVideo(Context context, Cursor cursor, int pos, boolean recordTrack) {
        // Read from the cursor's current row before the playlist loop moves it, so this path
        // belongs to the chosen video even after moveToFirst.
        String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        if (BaseActivity.mainVideoViewer) {
            ArrayList<VideoItem> videos = new ArrayList<>();
            // Walks every row from the first, so pos must be the chosen row's index in the cursor
            // for the player to start on it; afterwards the cursor sits past its last row.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                    String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    VideoItem videoItem = new VideoItem();
                    int width = 0, height = 0;
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                        height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    }
                    // Each playlist entry carries only duration, title and path.
                    videoItem.setDuration(duration);
                    videoItem.setTitle(title);
                    videoItem.setPath(path);
                    videos.add(videoItem);
                } while (cursor.moveToNext());
            }
            // The list travels as a Serializable extra, which VideoItem supports by implementing
            // Serializable.
            Intent intent = new Intent(context, VideoViewActivity.class)
                    .putExtra("EXTRA_VIDEOS", videos)
                    .putExtra("EXTRA_POSITION", pos)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            // Duration is in milliseconds, so dividing by 1000 gives seconds before formatting;
            // for example, 125000 becomes 125.
            long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

            Track track = new Track();
            int width = 0, height = 0;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                // The note joins width and height with an underscore, for example 1920_1080; on
                // releases before Jelly Bean no note is set.
                track.setNote(width + "_" + height);
            }
            track.setDuration(AppUtils.formatTime(duration / 1000));
            track.setDateAdded(AppUtils.formatDate(dateAdded));
            track.setId(id);
            track.setTitle(title);
            track.setBucketDisplayName(bucketName);
            track.setBucketId(bucketId);
            track.setPath(path);
            track.setSource("studiovideo");
            // Saving the track is best-effort: any exception is printed, and the file is still
            // opened.
            if (recordTrack) {
                try {
                    AppUtils.saveTrackInBackground(context, track);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AppUtils.openFile(getActivity(), data);
        }
    }

    /**
     * Maps the cached layout setting to a layout: 1, 2 and 3 give the grid layouts, and 0 or any
     * other value falls back to the list layout.
     */
    protected int getLayoutResId() {
        int id;
        switch (BaseActivity.layoutType) {
            case 1:
                id = R.layout.fragment_grid2;
                break;
            case 2:
                id = R.layout.fragment_grid3;
                break;
            case 3:
                id = R.layout.fragment_grid4;
                break;
            default:
                id = R.layout.fragment_list;
        }
        return id;
    }


    /**
     * Works like showMainFragment but targets R.id.container.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            fragment).commit();
        }
    }
}
