/*
 * Displays the stickers held by a StickerManager as a RecyclerView grid, one square image cell per
 * resource. Nothing shows until initData supplies the manager, which then drives both the item
 * count and each bound cell. Icons load through the shared StickerBitmapPool and arrive in a
 * callback, and a click on a cell hands the listener the resource and its position.
 */
package mobi.alriro.newsticker.layout.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.util.StickerBitmapPool;

public class StickerLayoutAdapter extends RecyclerView.Adapter<StickerLayoutAdapter.Holder> {

    /**
     * Every holder created is appended here, and the list only grows.
     */
    private List<Holder> holders;
    private Context mContext;
    private StickerBitmapPool pool;
    private StickerManager assetsManager;
    private OnItemClickListener listener;
    private int column;

    public StickerLayoutAdapter(Context context, int column) {
        holders = new ArrayList<>();
        this.mContext = context;
        this.column = column;
        pool =  StickerBitmapPool.getInstance();

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sticker_item, null, true);
        Holder holder = new Holder(view);
        // Cells are square: on a 1080 px wide screen, column 3 gives 270 x 270 px cells and any
        // other column value gives 1080 / 5 - 20 = 196 x 196 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(column == 3 ? ScreenInfoUtil.screenWidth(parent.getContext()) / 4 : ScreenInfoUtil.screenWidth(parent.getContext()) / 5 - 20, column == 3 ? ScreenInfoUtil.screenWidth(parent.getContext()) / 4 : ScreenInfoUtil.screenWidth(parent.getContext()) / 5 - 20);
        params.gravity = Gravity.CENTER;
        // Adds 10 dp of space above each cell, converted to pixels for this screen.
        params.topMargin = ScreenInfoUtil.dip2px(parent.getContext(),10);
        holder.item.get().setLayoutParams(params);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // Before initData there is no data to bind, which matches the zero count from
        // getItemCount.
        if (assetsManager == null)
            return;
        final StickerRes sticker = (StickerRes) assetsManager.getRes(position);
        if (holder.item.get() != null) {
            // Clears the recycled image first so the cell does not show a previous sticker while
            // the pool delivers this one.
            holder.item.get().setImageBitmap(null);
            pool.getIconBitmap(mContext, sticker.getIconFileName(), new StickerBitmapPool.OnBitmapOperationListener() {
                @Override
                public void operation(Bitmap bitmap) {
                    holder.item.get().setImageBitmap(bitmap);
                }
            });
        }
        // The listener is read at click time, so one set after binding still receives clicks; the
        // resource is looked up again using the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(assetsManager.getRes(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (assetsManager == null)
            return 0;
        return assetsManager.getCount();
    }

    class Holder extends RecyclerView.ViewHolder {
        /**
         * Held weakly, so get() may return null; onBindViewHolder checks for that before clearing
         * the image.
         */
        private WeakReference<IgnoreRecycleImageView> item;

        public Holder(View itemView) {
            super(itemView);
            item = new WeakReference<>((IgnoreRecycleImageView) itemView.findViewById(R.id.sticker_item));
        }
    }

    /**
     * Replaces the data source and redraws every row; call it before expecting any cells to
     * appear.
     */
    public void initData(StickerManager assetsManager) {
        this.assetsManager = assetsManager;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(WBRes sticker, int index);
    }

    public void dispose() {
    }
}
