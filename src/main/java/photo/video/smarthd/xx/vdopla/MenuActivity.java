/*
 * Reads one track and several flags from the launching intent, then runs the menu action chosen by
 * view id. Rename and delete first confirm through an AlertDialog and then call TrackDbHelper.
 * Share and the folder entry start other screens and close the menu. Info builds an HTML summary
 * from the file and its media metadata. The playlist entry opens a chooser screen for a result
 * and, on RESULT_OK, broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes. Every handler uses the
 * fields filled in setupViews, which onCreate calls before any click can arrive.
 */
package photo.video.smarthd.xx.vdopla;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import photo.video.smarthd.xx.vdopla.Model.Track;
import photo.video.smarthd.xx.vdopla.app.MyApp;
import photo.video.smarthd.xx.vdopla.db.TrackDbHelper;
import photo.video.smarthd.xx.vdopla.util.AppUtils;
import photo.video.smarthd.xx.vdopla.util.ThumbnailCache;

/**
 * Bottom-anchored action menu for a single Track passed in as EXTRA_TRACK. It offers rename,
 * share, open folder, delete, info and add to playlist.
 */
public class MenuActivity extends Activity implements View.OnClickListener{

    /**
     * Menu entries found in setupViews. Each uses this activity as its click listener, and onClick
     * routes them by view id.
     */
    private TextView editFavoriteView;
    private TextView shareLinkView;
    private TextView categoryView;
    private TextView deleteView;
    private TextView infoView;

    /**
     * Filled from intent extras in setupViews. The three flags default to false when absent, and
     * playlistName is null when the extra is missing.
     */
    private Boolean favorite;
    private Track track;
    private Boolean fromPlayer;
    private Boolean fromLastView;
    private String playlistName;
    private String deleteFavoriteMessage;
    private ThumbnailCache imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gravity is set on the window before the layout is inflated, which pins the menu to the
        // bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main);
        setupViews();
    }

    // set up views
    private void setupViews() {

        imageLoader = MyApp.getInstance().getHelper();
        Intent intent = getIntent();
        deleteFavoriteMessage = getString(R.string.dialog_delete_from_favorite_body);
        // EXTRA_TRACK must be present, because the code below and every click handler call methods
        // on track without checking for null.
        track = intent.getParcelableExtra("EXTRA_TRACK");
        favorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        fromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        fromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        editFavoriteView = findViewById(R.id.menuEditFavorite);
        shareLinkView = findViewById(R.id.menuShareLink);
        categoryView = findViewById(R.id.menuCategory);
        deleteView = findViewById(R.id.menuDelete);
        infoView = findViewById(R.id.menuInfo);
        track.getPath();

        shareLinkView.setText(R.string.share);
        if (!favorite && !MyApp.getInstance().hasTrack(track)) {
            editFavoriteView.setVisibility(View.VISIBLE);
        } else {
            editFavoriteView.setVisibility(View.VISIBLE);
        }

        categoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        findViewById(R.id.menuPlaylist).setOnClickListener(this);
        editFavoriteView.setOnClickListener(this);
         shareLinkView.setOnClickListener(this);

        // The folder entry is shown only when the track has a bucket name, and that name becomes
        // its text; a null or empty name hides the entry.
        String categoryName = track.getBucketDisplayName();
        if (TextUtils.isEmpty(categoryName)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(categoryName);
        }

        if (fromPlayer) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
              case R.id.menuEditFavorite:
                 showRenameDialog(track);
                break;
              case R.id.menuShareLink:
                    Intent shareIntent=new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getPath()));
                    if (AppUtils.canHandleIntent(this, shareIntent)) {
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                    } else {
                        Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                    }
                    finish();

                break;
            case R.id.menuDelete:
                showDeleteDialog( track.getTitleText(), track.getPath() , track.getId());
                break;
            case R.id.menuCategory:
                // A Track represents the folder here: both its id and its title are the bucket
                // name, and it is sent to CategoryActivity with source "studiovideo".
                Track folder = new Track();
                folder.setId(track.getBucketDisplayName());
                folder.setTitle(track.getBucketDisplayName());
                folder.setSource("studiovideo");
                startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", (Parcelable) folder));

                finish();
                break;
            case R.id.menuInfo:
                showFileInfoDialog( track.getTitleText(), track.getPath());
                break;
            case R.id.menuPlaylist:
                // A track already in a playlist is moved; otherwise it is added to one.
                Class<?> screen = MyApp.getInstance().hasTrack(track) ? MoveToOtherPlaylistActivity.class : MoveToPlaylistActivity.class;
                // Request code 20 ties the chosen screen's result to onActivityResult below.
                startActivityForResult(new Intent(this, screen).putExtra("EXTRA_TRACK", (Parcelable) track), 20);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the playlist screen sends the broadcast and closes the
        // menu; a cancelled one leaves the menu open.
        if (requestCode == 20 && resultCode == Activity.RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Prefills the field with the current title and puts the cursor at its end. If getTitle
     * returns null, the length call throws, the exception is swallowed, and the dialog still
     * opens.
     */
    private void showRenameDialog(final Track track) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.dialog_edit_video, null);
        final  EditText titleEdit;
        titleEdit = promptView.findViewById(R.id.titleEdit);
        try {
            String newTitle=track.getTitle();
            titleEdit.setText(newTitle);
            titleEdit.setSelection(newTitle.length());
        } catch (Exception e) {
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.rename);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The input is trimmed, so "  " counts as empty and only shows a toast. The button
                // still closes the dialog, but the menu stays open.
                final String newTitle=titleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MenuActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                }
                else {
                    // The rename runs on a background thread, started from another short-lived
                    // thread, and uses the application context rather than this activity. The
                    // activity finishes at once without waiting for the rename or knowing whether
                    // it succeeded.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TrackDbHelper.renameTrack(getApplicationContext(), track, playlistName, newTitle);
                                }
                            }).start();

                        }
                    }).start();
                    finish();
                }

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.show();
    }

    /**
     * Both the dialog title and the message start with the delete-title string plus a space. For
     * title "clip" and path "/sdcard/clip.mp4", the message is that string, then "clip ?", then a
     * new line with the path.
     */
    protected void showDeleteDialog(String title, final String path, final String id) {
        final Activity activity = this;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            String dTitle = getString(R.string.dialog_delete_from_media_title) + " ";
            alertDialogBuilder.setTitle(dTitle);
            alertDialogBuilder
                    .setMessage(dTitle + title + " ?" + "\n" + path)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The id and path both go to TrackDbHelper.deleteFile. The menu
                                // closes only when it returns true; a false result and a thrown
                                // exception show the same toast and leave the menu open.
                                boolean isDeleted = TrackDbHelper.deleteFile(activity, id, path);
                                if(isDeleted)
                                    finish();
                                else
                                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })

                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

    }

    /**
     * Builds HTML lines of the form bold label, ": ", value and "<br>", then renders them through
     * Html.fromHtml. Nothing happens for a null or empty path.
     */
    protected void showFileInfoDialog( String title, String path) {

        if (!TextUtils.isEmpty(path)) {
            StringBuilder message = new StringBuilder();
            File f = new File(path);
            String fullPath = f.getAbsolutePath();
            MediaMetadataRetriever retriever = null;

            try {

                retriever = new MediaMetadataRetriever();

                // The retriever reads through a file descriptor. The stream is closed once
                // setDataSource has returned or thrown.
                FileInputStream inputStream = new FileInputStream(f);
                try {
                    retriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }
                // Width and height lines are added only when the metadata contains them, so files
                // without those keys skip these lines.
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(width)) {
                    message.append(AppUtils.wrapBold(this, R.string.video_width)).append(": ").append(width).append("<br>");
                }
                if (!TextUtils.isEmpty(height)) {
                    message.append(AppUtils.wrapBold(this, R.string.video_height)).append(": ").append(height).append("<br>");
                }


                try {
                    // Duration comes back as text in milliseconds and is cut to whole seconds
                    // before formatting; "125400" becomes 125. A missing or non-numeric value
                    // throws here, and only the duration line is left out.
                    int millSecond = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    String duration = AppUtils.formatTime(millSecond / 1000);
                    message.append(AppUtils.wrapBold(this, R.string.duration)).append(": ").append(duration).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The size line has its own try, so a failure while formatting it drops only
                    // that line.
                    String size = AppUtils.formatFileSize(f.length());
                    message.append(AppUtils.wrapBold(this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each permission line reports the File check for the current process as the
                // localized yes or no string.
                String canRead = f.canRead() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                String canWrite = f.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                String canExecute = f.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");

                Date lastModDate = new Date(f.lastModified());
                // The pattern prints the day, the abbreviated month and the year, with the 24-hour
                // time in brackets, using the device locale.
                SimpleDateFormat fmt = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                message.append(AppUtils.wrapBold(this, R.string.modified)).append(": ").append(fmt.format(lastModDate)).append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    message.append(AppUtils.wrapBold(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }

                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle("" + title);
                dialogBuilder.setMessage(Html.fromHtml(message.toString()));
                // Close on this dialog only dismisses it and leaves the menu open, unlike the
                // fallback dialog below.
                dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                android.app.AlertDialog alert = dialogBuilder.create();
                alert.show();

            } catch (Exception e) {
                // metadata could not be read: show only the file attributes
                e.printStackTrace();
                // This fallback uses only File calls, so it can still describe a file the
                // retriever could not open; it appends to the same message builder.
                try {
                    String size = AppUtils.formatFileSize(f.length());
                    message.append(AppUtils.wrapBold(this, R.string.size)).append(": ").append(size).append("<br>");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String canRead = f.canRead() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_read)).append(": ").append(canRead).append("<br>");
                String canWrite = f.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_write)).append(": ").append(canWrite).append("<br>");
                String canExecute = f.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                message.append(AppUtils.wrapBold(this, R.string.can_execute)).append(": ").append(canExecute).append("<br>");

                Date lastModDate = new Date(f.lastModified());
                SimpleDateFormat fmt = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault());
                message.append(AppUtils.wrapBold(this, R.string.modified)).append(": ").append(fmt.format(lastModDate)).append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    message.append(AppUtils.wrapBold(this, R.string.fullPath)).append(": ").append(fullPath).append("<br>");
                }

                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle("" + title);
                dialogBuilder.setMessage(Html.fromHtml(message.toString()));
                // Closing this fallback dialog also finishes the menu.
                dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });

                android.app.AlertDialog alert = dialogBuilder.create();
                alert.show();
            } finally {
                // The retriever is released on both the success path and the failure path. It is
                // null here only if its constructor threw.
                if (retriever != null) {
                    try {
                        retriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }


        }
    }
}
