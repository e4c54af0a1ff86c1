/*
 * A RecyclerView adapter that shows a row of drawable resource ids and highlights one chosen
 * position at full opacity. getItemCount uses imgs, but each image is loaded from chooseimgs at
 * the same position, so chooseimgs must be at least as long as imgs. setChoosenum rebinds only the
 * old and new positions, and resetlist swaps both lists and redraws everything.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.newsticker.R;

public class StickerNewAdapter extends RecyclerView.Adapter<StickerNewAdapter.Holder> {
    private List<Integer> imgs,chooseimgs;
    private Context context;
    private int oldnum = 0;
    private int choosenum;
    private int typesel = 0;
    private int typept=1;
    private OnItemClick onItemClick;
    /**
     * -1 marks the fallback size as not yet computed; the first bind fills both values in pixels.
     */
    int fallbackWidth = -1, fallbackHeight;
    public StickerNewAdapter(Context context, List<Integer> imgs,List<Integer> choosenimgs ) {
        this.context = context;
        this.imgs = imgs;
        this.chooseimgs=choosenimgs;
    }

    public int getChoosenum() {
        return choosenum;
    }

    public void setChoosenum(int num) {
        // Setting the current position again does nothing. Otherwise, going from 0 to 3 stores 0
        // in oldnum and rebinds positions 0 and 3 only.
        if(num==choosenum){
            return;
        }
        oldnum = choosenum;
        choosenum = num;
        notifyItemChanged(oldnum);
        notifyItemChanged(choosenum);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the same view type, and onCreateViewHolder ignores it.
        return typept;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recesl, parent, false);
            return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        if (fallbackWidth == -1) {
            fallbackWidth = ScreenInfoUtil.dip2px(context, 114);
            fallbackHeight = ScreenInfoUtil.dip2px(context, 61);
        }
        // The chosen item is drawn fully opaque and all the others at 40% alpha.
        if(position==choosenum){
            holder.shareimg.setAlpha(1f);
        }else {
            holder.shareimg.setAlpha(0.4f);
        }
        try {
            Glide.with(context).load(chooseimgs.get(position)).
                    dontAnimate().into(holder.shareimg);
        }catch (OutOfMemoryError e){
            System.gc();
            System.runFinalization();
            e.printStackTrace();
            Glide.with(context).load(chooseimgs.get(position)).placeholder(R.drawable.btn_add_selector).
                    dontAnimate().override(fallbackWidth,fallbackHeight).into(holder.shareimg);
        }

        // The click listener is attached only if one was set before this bind. It reads
        // getAdapterPosition when clicked, so it reports the item's current position rather than
        // the one it was bound at.
        if(onItemClick!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imgs.size();

    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView shareimg;
        public Holder (View view) {
            super(view);
            shareimg = (ImageView) view.findViewById(R.id.showimg);
        }
    }
    public interface OnItemClick{
        void onClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick =onItemClick;
    }
    public void resetlist(List<Integer> imgs ,List<Integer> chooseimgs ){
        this.imgs=imgs;
        this.chooseimgs=chooseimgs;
        notifyDataSetChanged();
    }
}
