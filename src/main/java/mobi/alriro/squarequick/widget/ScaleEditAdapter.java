/*
 * Supplies a RecyclerView with items from a ScaleEditResManager built for the square or non-square
 * case, one item per resource. A tap reads the holder's current position, makes it the selected
 * one, which rebinds every item, and then passes the resource and position to the listener.
 * Binding marks the icon selected only at selectPos.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.ScaleEditResManager;
import mobi.alriro.squarequick.resource.res.ScaleRes;

/**
 * The ratio list: one selector icon and name per ScaleRes; the selected item's icon is selected.
 */
public class ScaleEditAdapter extends RecyclerView.Adapter<ScaleEditAdapter.Holder> {
    public interface OnItemClickListener {
        void onClick(ScaleRes res, int position);
    }

    private final Context context;
    private final ScaleEditResManager manager;
    private OnItemClickListener listener;
    /**
     * -1 means no item is selected.
     */
    private int selectPos = -1;

    public ScaleEditAdapter(Context context, boolean isSquare) {
        this.context = context;
        manager = new ScaleEditResManager(context, isSquare);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        // Rebinds every item, so the old selection is cleared as well as the new one set.
        notifyDataSetChanged();
    }

    public ScaleEditResManager getResManager() {
        return manager;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the item RecyclerView layout params and leaves
        // adding the view to the RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.view_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ScaleRes res = manager.getRes(position);
        holder.icon.setImageResource(res.getIconID());
        // The view's selected state, which a selector drawable on the icon can show.
        holder.icon.setSelected(position == selectPos);
        holder.name.setText(res.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a moved item reports where
                // it is now. It is NO_POSITION while the item is being removed or the layout is
                // pending.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                // The selection changes before the listener runs, so the listener already sees it.
                setSelectPos(pos);
                if (listener != null)
                    listener.onClick(manager.getRes(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /** One icon-and-name item of view_list_item; the adjust list uses it too. */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.list_item_image);
            name = (TextView) view.findViewById(R.id.txt_bg_name);
            name.setTypeface(SquareQuickApplication.TextFont);
            // The selected frame is hidden for good; INVISIBLE keeps its layout space.
            view.findViewById(R.id.img_bg_selected).setVisibility(View.INVISIBLE);
        }
    }
}
