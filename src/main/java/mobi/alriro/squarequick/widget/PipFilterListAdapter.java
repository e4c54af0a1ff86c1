/*
 * Feeds the filter resources of the PipFilterArtManager into a RecyclerView, loading each preview
 * icon asynchronously and marking the selected index. A tap first tells the
 * GetCurrentItemPositionListener the position. Then, if an item click listener is set, it forwards
 * the position to that listener and moves the selection by rebinding only the old and new items.
 * setPosition moves the selection the same way from outside, and each created holder is kept so
 * dispose can recycle its icon.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.PipFilterArtManager;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class PipFilterListAdapter extends RecyclerView.Adapter<PipFilterListAdapter.FilterHolder> implements AbsListView.RecyclerListener {
    private Context mContext;
    private PipFilterArtManager manager;

    public PipFilterListAdapter(Context mContext) {
        this.mContext = mContext;
        manager = PipFilterArtManager.getSingletManager(mContext);
        holders = new ArrayList<>();
    }

    public class FilterHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private ImageView selected;

        public FilterHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.list_item_image);
            this.name = (TextView) itemView.findViewById(R.id.txt_bg_name);
            this.selected = (ImageView) itemView.findViewById(R.id.img_bg_selected);
            name.setTypeface(SquareQuickApplication.TextFont);
        }
    }

    /**
     * Entries are only added, one for each created holder, so dispose also reaches holders that
     * are off screen.
     */
    private List<FilterHolder> holders;

    @Override
    public PipFilterListAdapter.FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the layout parameters of the XML root are lost, hence the explicit
        // wrap-width, match-height parameters.
        View view = inflater.inflate(R.layout.view_list_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final FilterHolder holder = new FilterHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, final int position) {
        PipGPUFilterRes res = (PipGPUFilterRes) manager.getRes(position);
        // The callback sets an icon only when the bitmap is non-null and not recycled and the
        // holder still shows this item; otherwise the holder keeps whatever it showed before.
        res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
            @Override
            public void postIcon(Bitmap iconBitmap) {
                if (iconBitmap != null && !iconBitmap.isRecycled() && holder.getAdapterPosition() == position)
                    holder.icon.setImageBitmap(iconBitmap);
            }
        });
        // The screen-size check at the end of this method shows the label only for items with text.
        if (res.getIsShowText()) {
            holder.name.setText(res.getShowText());
        } else {
            // INVISIBLE hides the label but keeps its layout space, so items with and without text
            // keep the same height.
            holder.name.setVisibility(View.INVISIBLE);
        }

        if (position == selectpos) {
            // The first item uses the white marker and every other selected item uses the adjust
            // marker, so index 0 looks different from the rest when chosen.
            if (position == 0) {
                holder.selected.setImageResource(R.drawable.img_slected_white);
            } else {
                holder.selected.setImageResource(R.drawable.img_slected_adjust);
            }

            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.parseColor("#8f8f8f"));
        }
        // The handler captures the bound position; selectFilter rebinds the affected rows, which
        // refreshes the captured value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position listener is told of every tap, even when no item click listener is
                // set and the selection stays where it was.
                if (listener != null)
                    listener.getCurrentItemPosition(position);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0);
                    selectFilter(position);
                }

            }
        });
        if(SysConfig.isMinScreen()){
            holder.name.setVisibility(View.GONE);
        }
        else if (res.getIsShowText()) {

            holder.name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both the new and the old item are rebound, as for a tap.
     */
    public void setPosition(int position) {
        selectFilter(position);
    }

    /**
     * The old index is saved before being overwritten so both rows are rebound: moving from 2 to 5
     * calls notifyItemChanged(5), then notifyItemChanged(2), and choosing the current item rebinds
     * it twice.
     */
    private void selectFilter(int position) {
        int lastSelect = selectpos;
        this.selectpos = position;
        notifyItemChanged(position);
        notifyItemChanged(lastSelect);
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /**
     * Starts at 0, so the first filter is highlighted until another one is chosen.
     */
    private int selectpos;

    @Override
    public void onMovedToScrapHeap(View view) {
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(null);
    }

    public interface GetCurrentItemPositionListener {
        public void getCurrentItemPosition(int position);
    }

    private GetCurrentItemPositionListener listener;

    public void setCurrentItemListener(GetCurrentItemPositionListener listener) {
        this.listener = listener;
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Recycles the bitmap currently shown in each created holder's icon.
     */
    public void dispose() {
        for (FilterHolder holder : holders) {
            FOBitmapUtil.recycleImageView(holder.icon);
        }
    }
}
