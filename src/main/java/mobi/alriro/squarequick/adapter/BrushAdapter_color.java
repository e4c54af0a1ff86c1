/*
 * RecyclerView adapter that shows brush choices from a WBManager either as round image swatches or
 * as colour circles, depending on the manager type, and tracks one selected item. For a background
 * brush manager each row shows the resource's icon in a circular image with a chosen state. For
 * any other manager the colour view is shown instead, drawn with a ring when selected and coloured
 * from a base or outer-glow brush resource. A click reports the resource to the listener and then
 * moves the selection, rebinding only the old and new rows; resetManager switches the manager and
 * returns the selection to item 0.
 */
package mobi.alriro.squarequick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.BackGroundBrushManager;
import mobi.alriro.brushcanvas.BackGroundBrushRes;
import mobi.alriro.brushcanvas.BaseBrushManager;
import mobi.alriro.brushcanvas.BaseBrushRes;
import mobi.alriro.brushcanvas.OuterGlowBrushManager;
import mobi.alriro.brushcanvas.OuterGlowBrushRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.view.MyRoundView;
import mobi.alriro.squarequick.view.XCRoundRectImageView;

public class BrushAdapter_color extends RecyclerView.Adapter<BrushAdapter_color.Holder> {

    private Context mContext;
    private List<Holder> holders;
    private WBManager resManager;
    /**
     * Index of the selected swatch: 0 by default and after resetManager.
     */
    private int selectpos=0;
    private OnItemClickListener onItemClickListener;
    public BrushAdapter_color(Context context, WBManager resManager) {
        this.mContext = context;
        this.resManager = resManager;

        holders=new ArrayList<>();
    }



    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_brushcolor, null);
        Holder holder = new Holder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Each branch hides the other view, so a recycled row that switches manager type shows
        // only the view that fits.
        if (resManager instanceof BackGroundBrushManager) {
            holder.view.setVisibility(View.GONE);
            holder.myroundimg.setVisibility(View.VISIBLE);
            if (position==selectpos){
                holder.myroundimg.setChoose(true);
            }else {
                holder.myroundimg.setChoose(false);
            }
            // The cast relies on a background brush manager returning BackGroundBrushRes items.
            BackGroundBrushRes brushRes= (BackGroundBrushRes) resManager.getRes(position);
            holder.myroundimg.setImageBitmap(brushRes.getIconBitmap());
        }else {
            holder.view.setVisibility(View.VISIBLE);
            holder.myroundimg.setVisibility(View.GONE);
            if (position==selectpos){
                // The selected colour swatch is drawn with its side ring.
                holder.view.setIshasside(true);
            }else {
                holder.view.setIshasside(false);
            }
            // A manager of neither listed type gets no colour set on the view.
            if (resManager instanceof BaseBrushManager){
                BaseBrushRes base= (BaseBrushRes) resManager.getRes(position);
                holder.view.setColor(base.getColor());
            }else if (resManager instanceof OuterGlowBrushManager){
                OuterGlowBrushRes res= (OuterGlowBrushRes) resManager.getRes(position);
                holder.view.setColor(res.getColor());
            }
        }

        if (onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inside the listener, getSelectpos still returns the old selection; the
                    // highlight moves only after the listener returns.
                    onItemClickListener.itemClick(position, resManager.getRes(position));
                    setSelectpos(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Zero items while no manager is set.
        return (resManager != null ? resManager.getCount() : 0);
    }

    public void resetManager(WBManager manager) {
        // With the same instance, the selection is kept and no refresh happens.
        if (resManager == manager) return;
        this.resManager = manager;
        setSelectpos(0);
        notifyDataSetChanged();
    }

    public WBManager getbManager() {
        return resManager;
    }

    public void setbManager(WBManager bManager) {
        // Neither resets the selection nor notifies the RecyclerView; resetManager does both.
        this.resManager = bManager;
    }

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * Ignores the current index; otherwise it rebinds the new row and then the old one, so each
     * redraws its chosen state.
     */
    public void setSelectpos(int selectpos) {
        if (this.selectpos == selectpos) return;
        int position = this.selectpos;
        this.selectpos = selectpos;
        notifyItemChanged(selectpos);
        notifyItemChanged(position);
    }

    public interface OnItemClickListener {
        void itemClick(int position, WBRes baseItem);
    }

    public class Holder extends RecyclerView.ViewHolder {
        private MyRoundView view;
        private XCRoundRectImageView myroundimg;

        public Holder(View view) {
            super(view);
            this.view= (MyRoundView) view.findViewById(R.id.myroundview);
            myroundimg= (XCRoundRectImageView) view.findViewById(R.id.myroundimg);
            // Set once per holder, so every background swatch is drawn as a circle.
            myroundimg.setCircle(true);
        }
    }


}
