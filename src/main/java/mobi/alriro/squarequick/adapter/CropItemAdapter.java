/*
 * RecyclerView adapter that lists crop size options from CropItemManager as text labels, with the
 * selected label white and the others grey. Each label carries its CropRes as its tag, so a
 * listener handed the label view can read the chosen resource from it. A click first moves the
 * selection, which refreshes the old and new rows, and then notifies the listener with the label
 * and its position.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.CropItemManager;
import mobi.alriro.squarequick.resource.res.CropRes;

/**
 * 描述:选择尺寸布局适配器
 */

public class CropItemAdapter extends RecyclerView.Adapter<CropItemAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Source of the rows and of their count, fetched once in the constructor.
     */
    private CropItemManager itemManager;
    /**
     * Starts at 0, so the first option is highlighted until another one is chosen.
     */
    private int selectedPos;
    private OnItemClickListener listener;

    public CropItemAdapter(Context context) {
        this.mContext = context;
        itemManager = CropItemManager.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_crop_item, null, true);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CropRes res= (CropRes) itemManager.getRes(position);
        holder.crop.setText(res.getShowText());
        holder.crop.setTypeface(SquareQuickApplication.TextFont);
        if (selectedPos==position){
            holder.crop.setTextColor(Color.WHITE);
        }else {
            holder.crop.setTextColor(Color.parseColor("#979797"));
        }
        // The tag lets the click listener recover the CropRes from the view it receives.
        holder.crop.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               selected(position);
                if(listener!=null){
                    listener.itemClick(holder.crop, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemManager.getCount();
    }
    /**
     * An unchanged index is not skipped: selecting the current item just rebinds that row twice.
     */
    public void selected(int select){
        int oldPosition=selectedPos;
        selectedPos=select;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPos);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView crop;

        public ViewHolder(View view) {
            super(view);
            crop = (TextView) view.findViewById(R.id.crop_item);
            crop.setTypeface(SquareQuickApplication.TextFont);
        }
    }
    public interface OnItemClickListener{
        void itemClick(View view, int position);
    }
}
