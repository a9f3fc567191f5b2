/*
 * Holds one video's details for lists and the player; it is Serializable so that a list of these
 * can travel as an Intent extra.
 */
package photo.video.smarthd.xx.vdopla.item;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VideoItem implements Serializable {

    private String title;
    private String path;
    private int duration;
    private int count;
    private int type;
    private String label;
    private String bucketId;
    private String id;
    private String bucketName;
    /**
     * Bitmap does not implement Serializable, so the object serializes only while this field stays
     * null, as the constructor leaves it.
     */
    private Bitmap thumbnail;
    private long dateAdded;
    private String source;
    private int position;

    /**
     * Starts every string except source as empty rather than null and every number at zero, so
     * getTitle and getPath return null only if a setter was given null.
     */
    public VideoItem() {

        setType(0);
        setTitle("");
        setPath("");
        setLabel("");
        setBucketId("");
        setBucketName("");
        setId("");
        setDateAdded(0L);
        setDuration(0);
        setCount(0);
        setThumbnail(null);
        setSource(null);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
      return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;

    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * getKey and getValue pair the path with the position; for example, a video at position 3
     * gives its path as the key and 3 as the value.
     */
    public String getKey() {
        return path;
    }

    public int getValue() {
        return position;
    }
}
