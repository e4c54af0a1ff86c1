// Stand-in for vn.tungdx.mediapicker.MediaOptions (MediaPicker library, not served): what the
// picker may select, and the items already selected.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub holds only the selection flags and the preselected list; the library's options also
 * cover cropping and video length limits.
 */
public class MediaOptions implements Parcelable {

    private final boolean canSelectMultiPhoto;
    private final boolean canSelectMultiVideo;
    private final boolean canSelectBothPhotoVideo;
    private final ArrayList<MediaItem> mediaListSelected;

    private MediaOptions(boolean multiPhoto, boolean multiVideo, boolean both,
                         ArrayList<MediaItem> selected) {
        canSelectMultiPhoto = multiPhoto;
        canSelectMultiVideo = multiVideo;
        canSelectBothPhotoVideo = both;
        mediaListSelected = selected;
    }

    public boolean canSelectPhotoAndVideo() {
        return canSelectBothPhotoVideo;
    }

    /** This stand-in has no video-only option, so photos can always be selected. */
    public boolean canSelectPhoto() {
        return true;
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectMultiPhoto ? 1 : 0);
        dest.writeInt(canSelectMultiVideo ? 1 : 0);
        dest.writeInt(canSelectBothPhotoVideo ? 1 : 0);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            boolean multiPhoto = in.readInt() == 1;
            boolean multiVideo = in.readInt() == 1;
            boolean both = in.readInt() == 1;
            return new MediaOptions(multiPhoto, multiVideo, both,
                    in.createTypedArrayList(MediaItem.CREATOR));
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean canSelectMultiPhoto;
        private boolean canSelectMultiVideo;
        private boolean canSelectBothPhotoVideo;
        private ArrayList<MediaItem> mediaListSelected = new ArrayList<>();

        public Builder canSelectMultiPhoto(boolean can) {
            canSelectMultiPhoto = can;
            return this;
        }

        public Builder canSelectMultiVideo(boolean can) {
            canSelectMultiVideo = can;
            return this;
        }

        public Builder canSelectBothPhotoVideo() {
            canSelectBothPhotoVideo = true;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> list) {
            mediaListSelected = new ArrayList<>(list);
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(canSelectMultiPhoto, canSelectMultiVideo,
                    canSelectBothPhotoVideo, mediaListSelected);
        }
    }
}
