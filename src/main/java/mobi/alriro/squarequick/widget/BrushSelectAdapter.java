/*
 * A RecyclerView adapter that shows one swatch per brush resource held by a WBManager and tracks
 * one selected position. Colour brushes appear as a rounded solid-colour background, while shape
 * and fireworks brushes show their icon bitmap. The selected item is drawn 20 dp square instead of
 * 30 dp. A tap updates selectpos, which rebinds the old and new rows, and then reports the
 * position to the BrushSelectBar listener. Every holder created is kept so that dispose can
 * release the icon bitmaps.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.BaseBrushRes;
import mobi.alriro.brushcanvas.FireworksBrushRes;
import mobi.alriro.brushcanvas.OuterGlowBrushRes;
import mobi.alriro.brushcanvas.ShapeBrushRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;

public class BrushSelectAdapter extends RecyclerView.Adapter<BrushSelectAdapter.Holder> {
    private WBManager manager;
    private Context context;

    /**
     * -1 means nothing is selected; any other value is an index into the manager's resources.
     */
    private int selectpos =-1;
    private BrushSelectBar.SelectedListener selectedListener;
    /**
     * Holds every holder ever created, including ones scrolled off screen, so that dispose can
     * reach all of them.
     */
    private List<Holder> holders;


    public BrushSelectAdapter(Context context,WBManager manager){
        this.context=context;
        this.manager=manager;
        holders=new ArrayList<>();
    }
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = mInflater.inflate(R.layout.brush_adapter_item, null);
        Holder holder = new Holder(view);
        // The image id comes from the media picker library's R class, so brush_adapter_item must
        // declare its image under that id.
        holder.imageView = (ImageView) view.findViewById(vn.tungdx.mediapicker.R.id.item_image);
        holders.add(holder);
        return holder;

    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
            WBRes res = manager.getRes(position);


            // Both colour brush types are drawn alike: the icon is cleared so only the colour
            // background shows. The corner radius follows the item size, 30 dp when unselected and
            // 20 dp when selected, matching the side length set below.
            if(res instanceof  BaseBrushRes||res instanceof  OuterGlowBrushRes){
                int color;
                if(res instanceof BaseBrushRes){
                    color = ((BaseBrushRes) res).getColor();
                }else {
                    color=((OuterGlowBrushRes) res).getColor();
                }

                holder.imageView.setImageBitmap(null);
                int colorRound=ScreenInfoUtil.dip2px(context,30);
                if(position==selectpos){
                    colorRound=ScreenInfoUtil.dip2px(context,20);
                }
                GradientDrawable gradientDrawable=new GradientDrawable();
                gradientDrawable.setColor(color);
                gradientDrawable.setCornerRadius(colorRound);
                // setBackground exists only from Jelly Bean on; older versions use
                // setBackgroundDrawable instead.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                    holder.imageView.setBackground(gradientDrawable);
                else
                    holder.imageView.setBackgroundDrawable(gradientDrawable);

            }else if(res instanceof ShapeBrushRes||res instanceof FireworksBrushRes){
                    Bitmap bitmap = res.getIconBitmap();
                    // Clears a swatch left by an earlier bind of a colour brush.
                    holder.imageView.setBackgroundResource(0);
                    holder.imageView.setImageBitmap(bitmap);
                }

        // This runs on every bind, so a row that loses the selection is resized back to 30 dp. The
        // casts require item_image to sit inside a RelativeLayout.
        if(position==selectpos){
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.width=ScreenInfoUtil.dip2px(context,20);
            layoutParams.height=ScreenInfoUtil.dip2px(context,20);
            holder.imageView.setLayoutParams(layoutParams);
        }else {
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            layoutParams.width=ScreenInfoUtil.dip2px(context,30);
            layoutParams.height=ScreenInfoUtil.dip2px(context,30);
            holder.imageView.setLayoutParams(layoutParams);
        }

        // position is fixed when the row is bound. The rows are marked changed before the listener
        // is told: moving the selection from 2 to 5 rebinds rows 2 and 5, then reports 5.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectpos(position);
                if(selectedListener!=null){
                    selectedListener.onSelected(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * Both the previous and the new position are notified, so each row rebinds with the right size
     * and corner radius. This does not call the SelectedListener.
     */
    public void setSelectpos(int selectpos) {
        int oldPos=this.selectpos;
        this.selectpos = selectpos;
        notifyItemChanged(oldPos);
        notifyItemChanged(selectpos);
    }
    public void setSelectedListener(BrushSelectBar.SelectedListener selectedListener){
        this.selectedListener =selectedListener;
    }

    /**
     * Recycles the icon bitmap of every holder created so far, then empties the list.
     */
    public void dispose(){
        for(Holder holder :holders){
            holder.dispose();
        }
        holders.clear();
    }
    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
        }

        public void dispose(){
            recycleImageView(imageView);

        }

        /**
         * Only the foreground image is released; colour swatches set as backgrounds are not
         * touched. The drawable is read before it is cleared, and its callback is detached so it
         * no longer refers to the view.
         */
        private void recycleImageView(ImageView imageView){
            if(imageView==null){
                return;
            }
            Drawable drawable= imageView.getDrawable();
            imageView.setImageBitmap(null);
            if(drawable!=null){
                BitmapDrawable bitmapDrawable= (BitmapDrawable) drawable;
                bitmapDrawable.setCallback(null);
                Bitmap bitmap= bitmapDrawable.getBitmap();
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }


    }
}
