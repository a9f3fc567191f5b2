/*
 * Carries one video's metadata as a bean that can be passed through an Android Parcel or through
 * Java serialization. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must change together. Equality and hashing use only id, path, label and
 * title. Two tracks that differ only in duration, buckets, date, source, note, enabled or count
 * therefore compare equal.
 */
package photo.video.smarthd.xx.vdopla.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Track implements Parcelable, Serializable {

	/**
	 * The framework finds this static final field by the name CREATOR when it rebuilds a Track
	 * from a Parcel, so the name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<Track> CREATOR =
			new Parcelable.Creator<Track>() {
				@Override
				public Track createFromParcel(Parcel in) {
					return new Track(in);
				}

				@Override
				public Track[] newArray(int size) {
					return new Track[size];
				}
			};
	private String title;
	private String id;
	private String label;
	private String path;
	private String bucketId;
	private String bucketDisplayName;
    /**
     * duration and note start as empty strings, while the other string fields start as null.
     */
    private String duration = "", note = "";
	private String dateAdded;
	private String source;
	/**
	 * These defaults apply only to tracks built with the no-argument constructor; a parcelled
	 * Track takes whatever values were written.
	 */
	private boolean enabled = true;
	private int count = 0;


	public Track() {

	}

	public Track(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
        bucketId=in.readString();
        bucketDisplayName=in.readString();
		this.source = in.readString();
		this.duration = in.readString();
		this.label = in.readString();
		this.path = in.readString();
		// enabled travels as an int, and only the value 1 reads back as true.
		this.enabled = in.readInt() == 1 ;
        this.count=in.readInt();
        this.dateAdded=in.readString();
        this.note=in.readString();
	}
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.bucketId);
        parcel.writeString(bucketDisplayName);
        parcel.writeString(this.source);
        parcel.writeString(this.duration);
        parcel.writeString(this.label);
        parcel.writeString(this.path);
        parcel.writeInt(this.enabled ? 1 : 0);
        parcel.writeInt(this.count);
        parcel.writeString(this.dateAdded);
        // Concatenating with an empty string turns a null note into the text "null", so a null
        // note comes back as that four-character string rather than as null.
        parcel.writeString(""+this.note);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return this.label;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each step multiplies by 31 and adds the field's hash, and a null field adds 0. A track
        // with all four fields null therefore hashes to 31, 961, 29791 and finally 923521.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The classes are compared exactly, so a subclass instance never equals a plain Track.
        if (getClass() != obj.getClass())
            return false;
        Track other = (Track) obj;
        // For each field, null equals only null; otherwise String.equals decides.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        if (title == null) {
            if (other.title != null)
                return false;
        } else if (!title.equals(other.title))
            return false;
        return true;
    }

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded=dateAdded;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public String getDuration() {
		return this.duration;
	}


	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns the same field as getTitle().
	 */
	public String getTitleText() {
		return title;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
    public String getBucketId() {
        return bucketId;
    }

	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}
    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setNote(String note){
        this.note = note;
    }

}
