/*
 * Lists the background resources of one BgResType from the shared BgImageManagernew, numbers them
 * from 1 and masks the selected one. The manager supplies both the count and each item's icon, so
 * changing the type through setType switches the whole list and clears the selection. Taps go to
 * an AdapterView.OnItemClickListener and then move the selection, which selectFilter redraws by
 * rebinding only the affected rows. dispose recycles the icons of every holder created.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class SelectBgSecondListAdapter extends RecyclerView.Adapter<SelectBgSecondListAdapter.BgListHolder> {
    private Context mContext;
    /**
     * Selected adapter position, or -1 for none; the constructor and setType reset it to -1.
     */
    private int selectpos = -1;
    private BgImageManagernew bgImageManager;
    private AdapterView.OnItemClickListener itemClickListener;
    private List<BgListHolder> holders;
    /**
     * Starts as COLOR, but the constructor always overwrites it with its argument.
     */
    private BgResType bgResType = BgResType.COLOR;

    public SelectBgSecondListAdapter(Context context, BgResType type, boolean isSquare) {
        mContext = context;
        bgResType = type;
        // Obtained through getInstance with the square flag; items and counts for the current type
        // come from it.
        bgImageManager = BgImageManagernew.getInstance(mContext, isSquare);
        holders = new ArrayList<>();
        selectpos = -1;
    }

    public BgResType getBgResType() {
        return bgResType;
    }

    public void setType(BgResType type) {
        bgResType = type;
        selectpos = -1;
        // Every row changes with the type, so the whole list is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectBgSecondListAdapter.BgListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_bg_image_item, null);
        BgListHolder holder = new BgListHolder(view);
        // Kept so dispose can recycle every holder's icon; the list only grows.
        holders.add(holder);
        return holder;
    }

    int size = -1;

    @Override
    public void onBindViewHolder(@NonNull final SelectBgSecondListAdapter.BgListHolder holder, final int position) {
        if (size == -1) {
            size = ScreenInfoUtil.dip2px(mContext, 70);
        }

        // The manager's item for this position and type is cast to BgImageRes, and its icon bitmap
        // is fetched on every bind.
        BgImageRes bgImageBean = (BgImageRes) bgImageManager.getRes(position, bgResType);
        holder.icon.setImageBitmap(bgImageBean.getIconBitmap());

        // Labels are 1-based, so position 0 reads 1.
        holder.name.setText(String.valueOf(position + 1));
        if (position == selectpos) {
            holder.name.setTextColor(Color.WHITE);
            holder.mask.setVisibility(View.VISIBLE);
        } else {
            holder.mask.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.parseColor("#4dffffff"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Only the position is meaningful here: the parent and view are null and the
                    // id is 0.
                    itemClickListener.onItemClick(null, null, position, 0);
                    // The selection moves only when a listener is set.
                    selectFilter(position);
                }
            }
        });
    }

    /**
     * Selecting -1 refreshes only the old item. When the previous value is -1,
     * notifyItemChanged(-1) is called.
     */
    public void selectFilter(int position) {
        int pos = selectpos;
        selectpos = position;
        if (selectpos != -1) {
            notifyItemChanged(selectpos);
        }
        notifyItemChanged(pos);
    }

    /**
     * Does not notify, so visible rows keep their old mask until they are rebound.
     */
    public void setSelectPos(int selectPos) {
        selectpos = selectPos;
    }

    @Override
    public void onViewRecycled(@NonNull SelectBgSecondListAdapter.BgListHolder holder) {
        // Frees the icon's bitmap when the row is recycled; the next bind sets a new one from the
        // manager.
        BitmapUtil.RecycleImageView(holder.icon);
    }

    @Override
    public int getItemCount() {
        // The row count follows the current type, so it changes with setType.
        return bgImageManager.getCount(bgResType);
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

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void dispose() {
        for (BgListHolder holder : holders) {
            BitmapUtil.RecycleImageView(holder.icon);
        }
    }
}
