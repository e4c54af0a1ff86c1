// Stand-in for vn.tungdx.mediapicker.MediaItem (MediaPicker library, not served): one picked
// photo (type 1) or video (type 2) and its content uri.
package vn.tungdx.mediapicker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaItem implements Parcelable {

    /**
     * Only the type and the origin uri are kept in this stub; the library's item can also hold the
     * uri of a cropped copy.
     */
    private final int type;
    private final Uri uriOrigin;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    public int getType() {
        return type;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return type == other.type
                && (uriOrigin == null ? other.uriOrigin == null : uriOrigin.equals(other.uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uriOrigin, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in.readInt(), in.<Uri>readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
