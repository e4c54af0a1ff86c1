/*
 * Shows the selected URIs as thumbnails with delete buttons in a RecyclerView. The uris list is
 * shared with the caller, who changes it and then calls addData or removeData so the view stays in
 * step. Tapping a delete button reports the bound position through an
 * AdapterView.OnItemClickListener, with null parent and view. Every holder created is kept so
 * dispose can recycle their images.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder> {
    private Context mContext;
    private List<Uri> uris;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Grows by one for each holder created, and dispose walks all of them.
     */
    private List<SelectedListHolder> holders;

    public GallerySelectedListAdapter(Context mContext, List<Uri> uris) {
        this.mContext = mContext;
        holders = new ArrayList<>();
        this.uris = uris;
    }

    @NonNull
    @Override
    public SelectedListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout params are set explicitly below.
        View layout = inflater.inflate(R.layout.view_gallery_selected_item,
                null);
        // Width wraps the content and height fills the list.
        layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        SelectedListHolder holder = new SelectedListHolder(layout);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedListHolder holder, final int position) {
        // Null entries are skipped, so no listener or image is set for them.
        if (uris.get(position) != null) {
            // The position is captured at bind time, so after an insert or removal it is stale
            // until the row is rebound. removeData triggers that rebind.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(null, null, position, 0);
                }
            });
            // Computed once, lazily: 65 dp in pixels, e.g. 195 px at density 3. It is then reused
            // for every Glide override.
            if (size == -1)
                size = ScreenInfoUtil.dip2px(mContext, 65f);
            Glide.with(mContext).load(uris.get(position)).override(size, size).into(holder.icon);
        }
    }

    /**
     * -1 marks the size as not yet computed.
     */
    int size = -1;

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onViewRecycled(@NonNull SelectedListHolder holder) {
    }

    public class SelectedListHolder extends RecyclerView.ViewHolder {
        private IgnoreRecycleImageView icon;
        private ImageView delete;

        public SelectedListHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_icon_image);
            delete = view.findViewById(com.android.liuzhuang.library.R.id.item_delete);
        }
    }

    public void dispose() {
        // Recycles both the thumbnail and the delete icon of each holder.
        for (SelectedListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
            BitmapUtil.RecycleImageView(holder.delete);
        }
    }

    public void addData(int pos) {
        // The caller must already have inserted into the shared list at pos, so that getItemCount
        // matches.
        notifyItemInserted(pos);
    }

    public void removeData(int pos) {
        // The caller must already have removed the entry from the shared list.
        notifyItemRemoved(pos);//remove
        // Rebinds the items after pos so their delete listeners get their new positions. Removing
        // index 1 of 4 rebinds the old items 2 and 3 as 1 and 2.
        notifyItemRangeChanged(pos, uris.size());//notify
    }
}
