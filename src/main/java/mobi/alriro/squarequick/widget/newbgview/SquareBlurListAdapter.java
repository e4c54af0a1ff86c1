/*
 * Lists the built-in home backgrounds from BgImageManagernew, fetched in square mode, followed by
 * one entry per uri. Positions below list.size() index the built-in list, and the rest index uris
 * at position minus list.size(); binding, clicks and getItemCount all rely on that split. Uri
 * thumbnails and the selected-state adjust icon are loaded with Glide at a 70dp square, while
 * built-in icons are set directly. Taps move the single selection, redraw the old and new rows,
 * and then report either the built-in item's show name or the uri to ClickBlurListener.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class SquareBlurListAdapter extends RecyclerView.Adapter<SquareBlurListAdapter.BgListHolder> {

    private Context mContext;
    /**
     * The initial selection is position 2, the third built-in item, so that item starts masked.
     */
    private int selectpos = 2;
    private ClickBlurListener clickBlurListener;
    private List<Uri> uris;
    /**
     * Every holder created, kept so dispose can recycle their icons; the list only grows.
     */
    private List<BgListHolder> holders;
    /**
     * Built-in items, fetched once in the constructor and placed before the uri entries.
     */
    private List<BgImageRes> list;

    public SquareBlurListAdapter(Context context, List<Uri> uris) {
        mContext = context;
        holders = new ArrayList<>();
        this.uris = uris;
        list = BgImageManagernew.getInstance(mContext, true).getHomeList();

    }

    @NonNull
    @Override
    public BgListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        BgListHolder holder = new BgListHolder(view);
        holders.add(holder);
        return holder;
    }

    int size = -1;

    @Override
    public void onBindViewHolder(@NonNull final BgListHolder holder, final int position) {
        // Converted once from 70dp to pixels; Glide loads are overridden to this square size.
        if (size == -1) {
            size = ScreenInfoUtil.dip2px(mContext, 70);
        }

        // Built-in row: with 4 built-ins, positions 0 to 3 land here and position 4 is the first
        // uri.
        if (position < list.size()) {
            // Cancels a load still pending from the holder's earlier item.
            Glide.with(mContext).clear(holder.icon);
            holder.name.setText(list.get(position).getShowName());
            // The mask is hidden first and shown again only for the selected built-in item.
            holder.mask.setVisibility(View.GONE);
            if (position == selectpos) {
                holder.mask.setVisibility(View.VISIBLE);
                // The third and fourth items show the adjust icon while selected
                if (position-2==0||position-2==1){
                    // While selected, these rows show the adjust drawable instead of their own
                    // icon; other selected built-ins keep their icon.
                    Glide.with(mContext)
                            .load(R.drawable.img_slected_adjust)
                            .override(size, size)
                            .into(holder.icon);
                }else {
                    holder.icon.setImageBitmap(list.get(position).getIconBitmap());
                }

                holder.name.setTextColor(Color.WHITE);
            } else {
                holder.icon.setImageBitmap(list.get(position).getIconBitmap());
                holder.name.setTextColor(Color.parseColor("#4dffffff"));
            }
        } else {
            // Uri row: with 4 built-ins, position 5 loads uris.get(1).
            Glide.with(mContext)
                    .load(uris.get(position - list.size()))
                    .override(size, size)
                    .into(holder.icon);

            // The first uri row is labelled with the photo string, and later ones read B plus
            // position + 1; for example, position 5 reads B6.
            if (position == list.size()) {
                holder.name.setText(mContext.getString(R.string.photo));
            } else {
                holder.name.setText("B" + (position + 1));
            }
            if (position == selectpos) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.name.setTextColor(Color.WHITE);
            } else {
                // Uri rows hide the mask with INVISIBLE, while built-in rows use GONE.
                holder.mask.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(Color.parseColor("#4dffffff"));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, uris or built-ins, a tap does nothing.
                if (clickBlurListener != null && uris != null && list != null) {
                    // The selection moves before the listener is told, and it moves even when the
                    // uri turns out to be null.
                    selectFilter(position);
                    if (position < list.size()) {
                        clickBlurListener.onClickItem(null, position, list.get(position).getShowName());
                    } else {
                        Uri uri = uris.get(position - list.size());
                        if (uri != null) {
                            // A null uri is not reported.
                            clickBlurListener.onClickItem(uri, position, null);
                        }
                    }
                }
            }
        });


    }

    public void setUris(List<Uri> uris) {
        this.uris = uris;

        // The row count depends on uris, so every row is rebound.
        notifyDataSetChanged();
    }

    private void selectFilter(int position) {
        int oldPos = selectpos;
        selectpos = position;
        // Rebinds the new and old rows, so the mask and, for positions 2 and 3, the adjust icon
        // follow the selection.
        notifyItemChanged(position);
        notifyItemChanged(oldPos);
    }


    @Override
    public void onViewRecycled(@NonNull BgListHolder holder) {
        // Frees the icon's bitmap when the row is recycled; each bind sets the icon again.
        BitmapUtil.RecycleImageView(holder.icon);
    }

    @Override
    public int getItemCount() {

        // Both lists must be non-null; for example, 4 built-ins and 3 uris give 7 rows.
        return list.size() + uris.size();
    }

    /**
     * Recycles the icons of all holders ever created, including those currently shown.
     */
    public void dispose() {
        for (BgListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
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
     * Does not notify, so visible rows keep their old state until they are rebound.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
    }

    /**
     * Receives taps: built-in items send a null uri, the position and the show name, and uri items
     * send the uri, the position and a null name.
     */
    public interface ClickBlurListener {
        void onClickItem(Uri uri, int index, String showname);
    }

}
