/*
 * Shows video thumbnails from disk. A video path is hashed to a PNG name in the private covers
 * directory, and if that file exists and is readable, Glide loads it into the view. The cache map
 * is shared with SetupService and holds the names of videos known to have no thumbnail, which are
 * skipped.
 */
package photo.video.smarthd.xx.vdopla.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import photo.video.smarthd.xx.vdopla.R;

public class ThumbnailCache {
    /**
     * Static, so each new instance sets its values again on one shared options object.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    private File coversDir;
    private Context appContext;
    private ConcurrentHashMap<String, Object> cache;
    private Bitmap placeholder;

    public ThumbnailCache(Context context) {
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inDither = false;
        cache = new ConcurrentHashMap<String, Object>();
        appContext = context;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.add_drop_shadow_image, decodeOptions);
        coversDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    public ConcurrentHashMap<String, Object> getCache() {
        return cache;
    }

    public void display(String path, ImageView imageView) {
        String fileName = fileNameFor(path);
        loadThumbnail(fileName, imageView);
    }

    public void loadThumbnail(String fileName, ImageView imageView) {
        // A name in the map marks a known failure, so the view is left unchanged; it is also left
        // unchanged when the cover file is missing or unreadable.
        if (!cache.containsKey(fileName)) {
            File file = fileFor(fileName);
            //check if file is there and try to load it
            if (file.exists() && file.canRead()) {
                Glide.with(appContext).load("file:///"+file.getAbsolutePath()).into(imageView);
            }
        }
    }

    public static String fileNameFor(String path) {
        return "video_" + path.hashCode() + ".png";
    }

    public File fileFor(String fileName) {
        return new File(coversDir, fileName);
    }
}
