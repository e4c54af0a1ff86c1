/*
 * RecyclerView adapter that lists the resources of a WBManager as numbered brush items and marks
 * one of them as selected. Items are numbered from 01, the selected one gets white text, and icons
 * are drawn only for a shape or background brush manager. A click reports the item's resource to
 * the listener and then moves the selection, which rebinds just the old and new rows. resetManager
 * swaps the data source and returns the selection to the first item.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.BackGroundBrushManager;
import mobi.alriro.brushcanvas.ShapeBrushManager;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.view.XCRoundRectImageView;

public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.Holder> {

    private Context mContext;
    /**
     * Every holder created is kept here until dispose clears the list.
     */
    private List<Holder> holders;
    private WBManager resManager;
    /**
     * Index of the highlighted item, which defaults to the first one.
     */
    private int selectpos = 0;
    private OnItemClickListener onItemClickListener;

    public BrushAdapter(Context context, WBManager resManager) {
        this.mContext = context;
        this.resManager = resManager;

        holders = new ArrayList<>();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brush, null);
        Holder holder = new Holder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if (position == selectpos) {
            holder.txt_bg_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.txt_bg_name.setTextColor(Color.parseColor("#8f8f8f"));
        }

        // Other manager types get no icon set here.
        if (resManager instanceof ShapeBrushManager || resManager instanceof BackGroundBrushManager ) {
            Bitmap bitmap = resManager.getRes(position).getIconBitmap();
            holder.imageView.setImageBitmap(bitmap);
        }
        // Labels are the 1-based position padded to two digits: position 0 gives "01", 9 gives
        // "10" and 99 gives "100".
        String name=String.valueOf(position+1);
        if (name.length()==1){
           name="0"+name;
        }

        holder.txt_bg_name.setText(name);

        // The click handler is attached only if a listener was set before this row was bound, and
        // it uses the position captured at bind time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the selection moves, so getSelectpos called inside
                    // it still returns the previous item.
                    onItemClickListener.itemClick(position, resManager.getRes(position));
                    setSelectpos(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null manager shows an empty list.
        return (resManager != null ? resManager.getCount() : 0);
    }

    public void dispose() {
        holders.clear();
    }

    public void resetManager(WBManager manager) {
        // With the same manager, the selection and the rows are kept as they are.
        if (resManager == manager) {
            return;
        }
        this.resManager = manager;
        setSelectpos(0);
        notifyDataSetChanged();
    }

    public WBManager getbManager() {
        return resManager;
    }

    /**
     * Unlike resetManager, this neither resets the selection nor notifies the RecyclerView, so the
     * caller has to refresh the list.
     */
    public void setbManager(WBManager bManager) {
        this.resManager = bManager;
    }

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * Does nothing for the current index; otherwise it rebinds the new row, now white, and then
     * the old row, now grey.
     */
    public void setSelectpos(int selectpos) {
        if (this.selectpos == selectpos) {
            return;
        }
        int position = this.selectpos;
        this.selectpos = selectpos;
        notifyItemChanged(selectpos);
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        void itemClick(int position, WBRes baseItem);
    }

    public class Holder extends RecyclerView.ViewHolder {
        public XCRoundRectImageView imageView;
        public TextView txt_bg_name;

        public Holder(View view) {
            super(view);
            imageView = (XCRoundRectImageView) view.findViewById(R.id.brush_item_icon);
            txt_bg_name = (TextView) view.findViewById(R.id.txt_bg_name);
            txt_bg_name.setTypeface(SquareQuickApplication.TextFont);

        }
    }
}
