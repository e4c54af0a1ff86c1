/*
 * Adapts the shared TemplateManager's templates to a RecyclerView, showing each template's icon
 * bitmap and mask path and highlighting the selected index. A tap rebinds the whole list with the
 * new selection, then passes the item view and position to the OnItemClickListener. Each holder
 * created is kept in a list so that dispose can recycle the bitmaps left in their image views.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.resource.manager.TemplateManager;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class PIPTemplateAdapter extends RecyclerView.Adapter<PIPTemplateAdapter.ViewHolder> {

    private Context context;
    private TemplateManager templateManager;

    public PIPTemplateAdapter(Context context) {
        this.context = context;
        this.templateManager = TemplateManager.getSingletManager(context);
        holders = new ArrayList<ViewHolder>();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Gets one entry for every holder the RecyclerView creates; entries are only ever added here,
     * and dispose walks all of them.
     */
    private List<ViewHolder> holders;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with a null parent drops the layout parameters of the item XML's root, so
        // wrap-content width and match-parent height are set by hand.
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder viewHolder = new ViewHolder(view);
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.selectView.setImageResource(R.drawable.img_slected_white);
        if (templateManager != null) {
            // A reused holder still shows the icon of its last position, so that bitmap is
            // recycled before the new icon is set.
            FOBitmapUtil.recycleImageView(holder.imageView);
            holder.imageView.setImageBitmap(templateManager.getIconBitmap(position));
            holder.textView.setText(templateManager.getRes(position).getMaskPath());
            holder.itemView.setTag(templateManager.getRes(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured here is the one from binding; setSelectpos rebinds
                    // every item, so each captured value is refreshed along with the selection.
                    setSelectpos(position);
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }
                }
            });
        }
        // With selectpos at its default of 0, the first template starts highlighted with white
        // text, and every other item gets grey text and a hidden marker.
        if (position == selectpos) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(Color.parseColor("#ffffff"));

        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.textView.setTextColor(Color.parseColor("#8f8f8f"));
        }
        if (SysConfig.isMinScreen()) {
            holder.textView.setVisibility(View.GONE);
        } else {

            holder.textView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return templateManager.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectView;
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_image);
            selectView = (ImageView) itemView.findViewById(R.id.img_bg_selected);
            textView = (TextView) itemView.findViewById(R.id.txt_bg_name);
        }

        public void dispose() {
            BitmapUtil.RecycleImageView(imageView);
        }
    }


    private OnItemClickListener listener;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Calls notifyDataSetChanged, so every item is rebound, not just the old and new selection.
     */
    public void setSelectpos(int selectpos) {
        this.selectpos = selectpos;
        notifyDataSetChanged();
    }

    private int selectpos = 0;

    /**
     * Converts the screen height to dp and returns true below 450; for example, 440 dp gives true.
     */
    public boolean isMinScreen(){
        return ScreenInfoUtil.screenHeightDp(context)<450?true:false;
    }

    public void dispose() {
        for (ViewHolder holder : holders) {
            holder.dispose();
        }
    }
}
