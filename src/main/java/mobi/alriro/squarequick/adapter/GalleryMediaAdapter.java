/*
 * Backs a cursor-driven media picker grid. newView inflates one square cell per row, sized to a
 * quarter of the screen width. bindView resolves the row's photo or video URI and loads it with
 * Glide, recording failed URIs in the static errlist. The selection lives in mMediaListSelected,
 * which callers may pass in or replace. setMediaSelected clears it first when the options forbid
 * multiple picks for the current media type. Every holder created is kept in holderList so release
 * can recycle all thumbnails at once.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.widget.MyPickerImageView;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.utils.MediaUtils;
import vn.tungdx.mediapicker.widget.PickerImageView;

public class GalleryMediaAdapter extends CursorAdapter implements AbsListView.RecyclerListener {
    /**
     * Static, so one list is shared by every adapter instance. Failed loads add entries here, and
     * this class never removes them.
     */
    public static ArrayList<Uri> errlist = new ArrayList<>();
    private int mMediaType;
    private MediaOptions mMediaOptions;
    /**
     * Defaults to an empty list so the selection methods work when the constructor gets null. A
     * list passed in or set later is held by reference, so changes made here are seen by the
     * caller.
     */
    private List<MediaItem> mMediaListSelected = new ArrayList<>();
    private AbsListView.LayoutParams mGridViewLayoutParams;
    private RelativeLayout.LayoutParams mImageViewLayoutParams;
    /**
     * Starts at 0, so setItemHeight(0) returns early without a refresh.
     */
    private int mItemHeight = 0;
    private int mNumColumns = 0;

    private List<PickerImageView> mPickerImageViewSelected = new ArrayList<>();

    private Handler handler = new Handler();
    /**
     * Thumbnail edge in pixels, where -1 means unknown. The constructor always sets it to the
     * quarter-width size, so it is only -1 again if outside code assigns that.
     */
    public int imgwidth = -1;

    /**
     * Passing null for the selection keeps the empty default list.
     */
    public GalleryMediaAdapter(Context context, Cursor cursor, int flags, int mediaType, MediaOptions mediaOptions) {
        this(context, cursor, flags, null, mediaType, mediaOptions);
    }

    public GalleryMediaAdapter(Context context, Cursor c, int flags, List<MediaItem> listSelected,
                               int mediaType, MediaOptions mediaOptions) {
        super(context, c, flags);
        if (listSelected != null) {
            mMediaListSelected = listSelected;
        }
        mMediaType = mediaType;
        mMediaOptions = mediaOptions;
        // Integer division into four columns: a 1080 px screen gives 270 px cells. The same square
        // size goes into both layout params and imgwidth.
        int thumbSize = ScreenInfoUtil.screenWidth(context) / 4;
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
        imgwidth = thumbSize;

        mGridViewLayoutParams = new AbsListView.LayoutParams(thumbSize,
                thumbSize);
        // holderList has no initializer at its declaration, so it must be created here before
        // newView adds to it.
        holderList = new ArrayList<>();
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final Uri uri;
        // media type 1 is photo, anything else is video
        if (mMediaType == 1) {
            // MediaUtils reads the URI from the cursor row that CursorAdapter has already moved
            // to.
            uri = MediaUtils.getPhotoUri(cursor);
        } else {
            uri = MediaUtils.getVideoUri(cursor);
        }

        // With a known width, Glide decodes at imgwidth by imgwidth (e.g. 270 by 270) rather than
        // the view's measured size.
        if (imgwidth != -1) {
            Glide.with(context).load(uri)
                    .placeholder(R.drawable.shape_gallery_default).error(R.drawable.img_pic_fail)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The contains check keeps this branch from adding the same URI twice.
                            // It is a linear scan of the shared list.
                            if (!errlist.contains(uri))
                                errlist.add(uri);
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the view as usual.
                            return false;
                        }
                    }).dontAnimate().override(imgwidth, imgwidth).into(holder.imageView);
        } else {
            // Same load without override, so Glide sizes from the target view. Here a URI is
            // appended on every failure, even if it is already in the list.
            Glide.with(context).load(uri)
                    .placeholder(R.drawable.shape_gallery_default).error(R.drawable.img_pic_fail)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            errlist.add(uri);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).dontAnimate().into(holder.imageView);
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The holder is stored as the view's tag so bindView can reach the child views without
        // calling findViewById again.
        ViewHolder holder = new ViewHolder();
        View view = View.inflate(context, R.layout.item_gallery_media, null);
        // Padding is 4 raw pixels per side, not dp, so the image area is 8 px smaller than the
        // cell in each direction.
        view.setPadding(4, 4, 4, 4);
        holder.imageView = (MyPickerImageView) view.findViewById(R.id.thumbnail);
        holder.selected = (FrameLayout) view.findViewById(R.id.layout_selected);
        holder.numSelected = (TextView) view.findViewById(R.id.num_selected);
        // One LayoutParams instance is shared by the thumbnail and the selection overlay, so both
        // fill the cell.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(lp);
        holder.selected.setLayoutParams(lp);
        // The cell takes the square size computed in the constructor.
        view.setLayoutParams(mGridViewLayoutParams);
        view.setTag(holder);
        // Every holder stays in this list until release is called.
        holderList.add(holder);
        return view;
    }

    /**
     * @return {@code true} if user selected photo or video
     */
    public boolean hasSelected() {
        return mMediaListSelected.size() > 0;
    }

    /**
     * check uriSelected was be selected or not
     *
     * @param uriSelected the image uri
     * @return {@code true} uriSelected was be selected
     */
    public boolean isSelected(Uri uriSelected) {
        // A null URI returns false at once, without scanning.
        if (uriSelected == null) {
            return false;
        }

        // Linear scan using Uri.equals on each item's origin URI. Each selected item must have a
        // non-null origin URI, or equals throws.
        for (MediaItem mediaItem : mMediaListSelected) {
            if (mediaItem.getUriOrigin().equals(uriSelected)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSelected(MediaItem mediaItem) {
        // Uses List.contains, so matching follows MediaItem's equals.
        return mMediaListSelected.contains(mediaItem);
    }

    /**
     * Adds the item to the selection, clearing the selection first
     * if multiple selection is not allowed.
     */
    public void setMediaSelected(MediaItem item) {
        // In single-selection mode the new item replaces the old one: in photo mode without
        // multi-photo, picking B after A leaves only B.
        syncMediaSelectedAsOptions();
        // An item that is already selected is not added again.
        if (!mMediaListSelected.contains(item)) {
            mMediaListSelected.add(item);
        }
    }

    public List<MediaItem> getMediaSelectedList() {
        // Returns the live list, so callers can change the selection directly.
        return mMediaListSelected;
    }

    public void setMediaSelectedList(List<MediaItem> listSelected) {
        // The list must not be null, because hasSelected and isSelected call methods on it.
        mMediaListSelected = listSelected;
    }

    /**
     * Clear selected list if user can only select one photo or one video
     *
     * @return {@code true} if the list was cleared
     */
    private boolean syncMediaSelectedAsOptions() {
        // Only type 1 (photo) and type 2 (video) are checked. Any other type leaves the list
        // untouched and returns false.
        switch (mMediaType) {
            case 1: {
                if (!mMediaOptions.canSelectMultiPhoto()) {
                    mMediaListSelected.clear();
                    return true;
                }
                break;
            }
            case 2: {
                if (!mMediaOptions.canSelectMultiVideo()) {
                    mMediaListSelected.clear();
                    return true;
                }
                break;
            }

        }

        return false;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }

    public void setItemHeight(int height) {
        // The same height skips the refresh.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        // Width is set to the same value to keep the image square.
        mImageViewLayoutParams.height = height;
        mImageViewLayoutParams.width = height;
        // Rebinds all visible cells so they pick up the new size.
        notifyDataSetChanged();
    }

    private List<ViewHolder> holderList;

    @Override
    public void onMovedToScrapHeap(View view) {
        // The cast requires the thumbnail view to be a PickerImageView, which MyPickerImageView
        // satisfies as the holder's type.
        PickerImageView imageView = (PickerImageView) view.findViewById(R.id.thumbnail);
        mPickerImageViewSelected.remove(imageView);
    }

    /**
     * View holder of gridView item
     */
    private class ViewHolder {
        MyPickerImageView imageView;
        FrameLayout selected;
        TextView numSelected;
        Uri showUri;
    }

    public void release() {
        // Clears the tracking list, recycles each holder's image through BitmapUtil, then forgets
        // the holders. Call this once the grid is finished with.
        mPickerImageViewSelected.clear();
        for (ViewHolder holder : holderList)
            BitmapUtil.RecycleImageView(holder.imageView);
        holderList.clear();
    }
}
