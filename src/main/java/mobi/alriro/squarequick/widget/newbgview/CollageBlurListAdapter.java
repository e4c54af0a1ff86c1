/*
 * Lists a photo entry followed by one blurred thumbnail per uri, for picking a blurred background.
 * The constructor and setUris start a worker thread that crops, blurs and whitens each uri's image
 * and stores it in BitmapIoCache under a fixed cache name. When the loop ends, a post to the
 * handler marks the list loaded and refreshes it on the handler's thread; until the first run
 * finishes, getItemCount reports zero. Taps update a single selection and are passed to
 * ClickBlurListener, and dispose recycles holder bitmaps and removes the cache entries.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.io.BitmapIoCache;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.instafilter.lib.filter.cpu.normal.FastBlurFilter;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.utils.SampleBitmapCrop;
import mobi.alriro.squarequick.view.CollageOperationView;

public class CollageBlurListAdapter extends RecyclerView.Adapter<CollageBlurListAdapter.BgListHolder> {

    private Context mContext;
    /**
     * Adapter position of the selected item, or -1 for none; position 0 never shows the selection
     * mask even when it is selected.
     */
    private int selectpos = -1;
    private ClickBlurListener clickBlurListener;
    private CollageOperationView.CollageLoadingListener loadingListener;
    private List<Uri> uris;
    /**
     * Every holder this adapter has created, kept so dispose can recycle their icons; the list
     * only grows.
     */
    private List<BgListHolder> holders;
    /**
     * Set on the handler's thread once a background run finishes; getItemCount reports zero until
     * then.
     */
    private boolean isLoaded = false;
    /**
     * Cache keys for blurred thumbnails, indexed by uri position: uri i is stored and read under
     * cacheNames[i].
     */
    private String[] cacheNames = new String[9];

    public void setLoadingListener(CollageOperationView.CollageLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Created while the adapter is constructed, so it posts to the Looper of the constructing
     * thread; the completion step that touches adapter state runs there.
     */
    private Handler handler = new Handler();

    /**
     * Field initializers, including handler and runnable, run before this body, so the thread
     * started at the end already has both.
     */
    public CollageBlurListAdapter(Context context, List<Uri> uris, CollageOperationView.CollageLoadingListener loadingListener) {
        mContext = context;
        holders = new ArrayList<>();
        this.uris = uris;
        for (int i = 0; i < 9; i++) {
            cacheNames[i] = "bg_image_blur_cache" + i + ".jpg";
        }
        setLoadingListener(loadingListener);
        new Thread(runnable).start();
    }

    @NonNull
    @Override
    public BgListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params set below replace any that the item
        // layout declares for its root.
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        BgListHolder holder = new BgListHolder(view);
        holders.add(holder);
        return holder;
    }

    /**
     * Uri shown in the photo entry at position 0; null shows the bundled asset image instead.
     */
    private Uri firsturi = null;

    public void setFirsturi(Uri firsturi) {
        this.firsturi = firsturi;
        // Only position 0 depends on firsturi, so just that item is rebound.
        notifyItemChanged(0);
    }

    int size = -1;

    @Override
    public void onBindViewHolder(@NonNull final BgListHolder holder, final int position) {
        // Converted once from 70dp to pixels and kept for later binds.
        if (size == -1) {
            size = ScreenInfoUtil.dip2px(mContext, 70);
        }

        // Position 0 is the photo entry; a position p above 0 maps to uris.get(p - 1) and
        // cacheNames[p - 1].
        if (position == 0) {
            if (firsturi == null) {
                holder.icon.setImageBitmap(getAssetsBit("newbackgroud/home/img_bg_photo.jpg"));
            } else {
                holder.icon.setImageURI(firsturi);
            }
            holder.name.setText(mContext.getString(R.string.photo));
        } else {
            // When the cache has no bitmap under this name, the uri is loaded directly and shown
            // unblurred.
            Bitmap bitmap = BitmapIoCache.getBitmap(cacheNames[position - 1]);
            if (bitmap != null) {
                holder.icon.setImageBitmap(bitmap);
            } else {
                holder.icon.setImageURI(uris.get(position - 1));
            }
            // Labels are position + 1, so the first blurred item (position 1) reads 2.
            holder.name.setText("" + (position + 1));
        }

        if (position == selectpos && selectpos != 0) {
            holder.mask.setVisibility(View.VISIBLE);
            holder.name.setTextColor(Color.WHITE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            // Unselected labels use translucent white, alpha 0x4d of 0xff.
            holder.name.setTextColor(Color.parseColor("#4dffffff"));
        }

        // The listener captures the position from this bind; a later bind of the same holder
        // replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener or a uri list, a tap neither reports nor changes the
                // selection.
                if (clickBlurListener != null && uris != null) {
                    if (position == 0) {
                        // The photo entry reports a null uri.
                        clickBlurListener.onClickItem(null, position);
                    } else {
                        Uri uri = uris.get(position - 1);
                        // A null uri is not reported, but selectFilter below still moves the
                        // selection.
                        if (uri != null) {
                            clickBlurListener.onClickItem(uri, position);
                        }
                    }
                    selectFilter(position);
                }
            }
        });
    }

    /**
     * Decodes an asset image through BitmapUtil, passing 4 as the third argument on low-memory
     * devices and 2 otherwise.
     */
    public Bitmap getAssetsBit(String assetsname) {
        if (SquareQuickApplication.isLowMemoryDevice) {
            return BitmapUtil.getImageFromAssetsFile(mContext.getResources(), assetsname, 4);
        } else {
            return BitmapUtil.getImageFromAssetsFile(mContext.getResources(), assetsname, 2);
        }
    }

    /**
     * Records the new selection and rebinds both the new and the previous item, so only those two
     * redraw their mask and label colour.
     */
    private void selectFilter(int position) {
        int oldPos = selectpos;
        selectpos = position;
        notifyItemChanged(position);
        notifyItemChanged(oldPos);
    }


    @Override
    public void onViewRecycled(@NonNull BgListHolder holder) {
        // Releases the icon's bitmap when a holder is recycled; the next bind sets a fresh image.
        BitmapUtil.RecycleImageView(holder.icon);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until the first background run completes, and afterwards one photo
        // entry plus one row per uri; for example, 3 uris give 4 rows.
        if (isLoaded) {
            return uris.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * Recycles every created holder's icon and removes all nine cache entries, whether or not each
     * one was written; items bound afterwards fall back to their uris.
     */
    public void dispose() {
        for (BgListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
        }
        for (String cache : cacheNames) {
            BitmapIoCache.remove(cache);
        }
    }

    public class BgListHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private View mask;

        public BgListHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bg_icon_image);
            mask = itemView.findViewById(R.id.bg_icon_image_mask);
            name = itemView.findViewById(R.id.bg_itme_name);
            name.setTypeface(SquareQuickApplication.TextFont);
        }
    }

    public void setClickBlurListener(ClickBlurListener clickBlurListener) {
        this.clickBlurListener = clickBlurListener;
    }

    public ClickBlurListener getClickBlurListener() {
        return clickBlurListener;
    }

    /**
     * Sets the selection without notifying, so visible items keep their old mask until they are
     * rebound.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
    }

    /**
     * Receives taps with the tapped uri, or null for the photo entry, and the adapter position.
     */
    public interface ClickBlurListener {
        void onClickItem(Uri uri, int index);
    }

    /**
     * Starts another background run over the new list; isLoaded keeps its value, so after a first
     * finished run getItemCount follows the new list at once while its thumbnails are still being
     * rebuilt.
     */
    public void setUris(List<Uri> uris) {
        this.uris = uris;
        new Thread(runnable).start();
    }

    // Builds blurred thumbnails for every uri in the background and caches them as JPGs
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With no uris nothing runs: no loading callbacks fire and isLoaded keeps its value.
            if (uris != null) {
                // startLoading is called on the worker thread; endLoading is later called on the
                // handler's thread.
                if (loadingListener != null) loadingListener.startLoading();
                // Thumbnail side length in pixels: 160, or 100 when SysConfig reports a small
                // screen.
                int size = 160;
                if (SysConfig.isMinScreen()) {
                    size = 100;
                }
                for (int i = 0; i < uris.size(); i++) {
                    // Decodes the uri near the target size, then crops to the centre and scales to
                    // an exact size-by-size square; the intermediate bitmap is recycled once the
                    // square exists.
                    Bitmap bitmap = SampleBitmapCrop.CropItemImage(mContext, uris.get(i), size);
                    Bitmap dstBmp = BitmapCrop.cropCenterScaleBitmap(bitmap, size, size);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    Bitmap blurred = null;
                    try {
                        // Radius 11. If the blur throws, blurred stays null and putJPG still
                        // receives null for that slot.
                        blurred = FastBlurFilter.blur(dstBmp, 11, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (blurred != null) {
                        if (!blurred.isRecycled()) {
                            // Washes the blurred square with white at alpha 51 of 255, about 20%,
                            // which lightens it.
                            Canvas canvas = new Canvas(blurred);
                            canvas.drawColor(Color.argb(51, 255, 255, 255));
                        }
                    }
                    BitmapIoCache.putJPG(cacheNames[i], blurred);
                    if (blurred != null && !blurred.isRecycled()) {
                        // The JPG has already been handed to the cache, so the in-memory bitmap is
                        // released and binding reads the image back from the cache.
                        blurred.recycle();
                    }
                }
                // Posting moves completion onto the handler's thread, where the adapter may be
                // notified; isLoaded is set before notifying so the refresh sees the full count.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoaded = true;
                        if (loadingListener != null) loadingListener.endLoading();
                        try {
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });

            }
        }
    };
}
