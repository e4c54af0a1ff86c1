/*
 * Shows a row of drawable resources and marks the selected one with an indicator view. A tap
 * stores the tapped position, reports it through RecyInterface and redraws every row.
 * setSelectPosition lets callers move the marker, and it redraws just the old and new rows.
 */
package mobi.alriro.squarequick.widget.newbgview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;

public class ListTopBgAdapter extends RecyclerView.Adapter<ListTopBgAdapter.BgListHolder> {


    private Context mContext;
    /**
     * Drawable resource ids, one per row, supplied by the caller; getItemCount reads its size.
     */
    private ArrayList<Integer> bglist = null;
    private RecyInterface itemClickListener;
    /**
     * Boxed value. Passing null to setSelectPosition throws when notifyItemChanged unboxes it.
     */
    private Integer selectPosition = 0;

    public ListTopBgAdapter(Context context, ArrayList<Integer> arrayList) {
        mContext = context;
        bglist = arrayList;
    }


    @NonNull
    @Override
    public BgListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_top_bg_item, null);
        BgListHolder holder = new BgListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BgListHolder holder, int position) {
        // Each entry is used directly as a drawable resource id.
        holder.top_bg_img.setImageResource(bglist.get(position));
        // Comparing the int with the boxed field unboxes it, so a null selection would throw here
        // as well.
        if (position == selectPosition) {
            holder.top_bg_bottomimg.setVisibility(View.VISIBLE);
        } else {
            holder.top_bg_bottomimg.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing and the marker does not move.
                if (itemClickListener != null) {
                    selectPosition = position;
                    itemClickListener.onItemClick(v, position);
                    // Redraws every row rather than only the old and new ones.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }

    /**
     * Captures the previous index before overwriting it, so both rows can be rebound.
     */
    public void setSelectPosition(Integer selectPosition) {
        int old=this.selectPosition;
        this.selectPosition = selectPosition;
        notifyItemChanged(old);
        notifyItemChanged(selectPosition);
    }

    @Override
    public int getItemCount() {
        return bglist.size();
    }

    public class BgListHolder extends RecyclerView.ViewHolder {
        ImageView top_bg_img;
        View top_bg_bottomimg;

        public BgListHolder(@NonNull View itemView) {
            super(itemView);
            top_bg_img = itemView.findViewById(R.id.top_bg_img);
            top_bg_bottomimg = itemView.findViewById(R.id.top_bg_bottomimg);

        }
    }

    public void setItemClickListener(RecyInterface itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
