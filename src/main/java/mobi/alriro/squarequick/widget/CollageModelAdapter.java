/*
 * Feeds a horizontal strip of collage layout templates for a given picture count:
 * CollageModelIconManager supplies each item's icon bitmap and name, and the adapter tracks one
 * selected position. Tapping an item moves the selection through setSelectpos, which rebinds the
 * old and new rows, and then tells the listener. Each holder owns the icon bitmap it shows and
 * recycles it when given a different one, and every holder created is kept in a list so dispose
 * can release them all at once.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.resource.manager.CollageModelIconManager;

public class CollageModelAdapter extends RecyclerView.Adapter<CollageModelAdapter.Holder> {

    private Context mContext;
    private CollageModelIconManager iconManager;
    private OnItemClickListener listener;
    /**
     * selectpos starts at 0, so the first template shows as selected until another is chosen.
     */
    private int imgNumber, selectpos;
    /**
     * Holds every holder ever created, including off-screen ones, so dispose also reaches bitmaps
     * that RecyclerView is still caching.
     */
    private List<Holder> holders = new ArrayList<>();

    public CollageModelAdapter(Context context, int imgNumber) {
        this.mContext = context;
        this.imgNumber = imgNumber;
        iconManager = new CollageModelIconManager(context, imgNumber);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.view_list_item, null);
        // Tiles are a fixed 80dp wide and fill the strip's height; the inflate has no parent, so
        // these params must be set here.
        root.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(mContext, 80), ViewGroup.LayoutParams.MATCH_PARENT));

        Holder holder = new Holder(root);
        holders.add(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        WBImageRes res = iconManager.getRes(position);

        // Only the selected row shows the highlight image; other rows hide it with INVISIBLE so
        // the tile layout does not shift.
        if (selectpos == position) {
            holder.img_bg_selected.setVisibility(View.VISIBLE);
            if(position==getItemCount()){
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_white);
                holder.txt_bg_name.setTextColor(Color.WHITE);
            }else{
                holder.img_bg_selected.setImageResource(R.drawable.img_slected_adjust);
                holder.txt_bg_name.setTextColor(Color.parseColor("#808080"));
            }
        } else {
            holder.img_bg_selected.setVisibility(View.INVISIBLE);
        }
        // Hands the bitmap to the holder, which recycles whatever different icon it held before.
        holder.setImageIcon(res.getIconBitmap());
        holder.txt_bg_name.setText(res.getName());
        holder.itemView.setTag(res);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the listener runs, so a listener calling getname
                // already gets the tapped template's name.
                setSelectpos(position);
                if (CollageModelAdapter.this.listener != null) {
                    CollageModelAdapter.this.listener.itemClick(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return iconManager.getCount();
    }

    public String getname(){
        // Looks up the name at the current selection; with no taps and selectpos still 0 it is the
        // first template's name.
        return iconManager.getRes(selectpos).getName();
    }


    public void setOnItemClickListener(OnItemClickListener listeners) {
        this.listener = listeners;
    }

    public void dispose() {
        for (Holder holder : holders) {
            holder.dispose();
        }
    }

    public void setSelectpos(int selectpos) {
        // Both rows are rebound: choosing 5 while 2 is selected notifies 5 and then 2, so 5 gains
        // the highlight and 2 loses it. Choosing the row that is already selected notifies it
        // twice.
        int tempPosition = this.selectpos;
        this.selectpos = selectpos;

        notifyItemChanged(selectpos);
        notifyItemChanged(tempPosition);
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView imageView, img_bg_selected;
        public TextView txt_bg_name;
        private Bitmap iconBitmap;
        private LinearLayout root_layout;

        public Holder(@NonNull View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            img_bg_selected = (ImageView) itemView.findViewById(R.id.img_bg_selected);
            txt_bg_name = (TextView) itemView.findViewById(R.id.txt_bg_name);
            root_layout = (LinearLayout) itemView.findViewById(R.id.root_layout);
        }

        public void dispose() {
            setImageIcon(null);
        }

        /**
         * The previous bitmap is recycled only when a different one replaces it, and the ImageView
         * is cleared first so it never draws a recycled bitmap; passing the same bitmap again just
         * sets it on the view. dispose passes null, which frees the current icon and leaves the
         * view empty.
         */
        public void setImageIcon(Bitmap icon) {
            if (iconBitmap != icon) {
                if (iconBitmap != null && !iconBitmap.isRecycled()) {
                    imageView.setImageBitmap(null);
                    iconBitmap.recycle();
                    iconBitmap = null;
                }
            }
            imageView.setImageBitmap(icon);
            this.iconBitmap = icon;
        }
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }
}
