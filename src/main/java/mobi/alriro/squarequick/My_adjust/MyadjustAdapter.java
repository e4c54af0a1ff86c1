/*
 * Binds a list of Bean_Myadjust entries into RecyclerView cells that reuse ScaleEditAdapter.Holder
 * and the view_list_item layout. Taps go to a replaceable MyOnClickListener, which gets the tapped
 * entry's current position and bean.
 */
package mobi.alriro.squarequick.My_adjust;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import club.magicphoto.squarequicknew.R;
import mobi.alriro.squarequick.widget.ScaleEditAdapter;

/**
 * One cell per adjust entry: its icon (the changed one when changed) and its name.
 */
public class MyadjustAdapter extends RecyclerView.Adapter<ScaleEditAdapter.Holder> {
    /**
     * Receives the adapter position read at tap time and the entry at that position in the shared
     * list.
     */
    public interface MyOnClickListener {
        void onClick(int pos, Bean_Myadjust bean);
    }

    private final Context context;
    private final List<Bean_Myadjust> list;
    /**
     * Not final, so setListener can swap or clear it; while it is null, taps do nothing.
     */
    private MyOnClickListener listener;

    public MyadjustAdapter(Context context, List<Bean_Myadjust> list, MyOnClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ScaleEditAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScaleEditAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.view_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ScaleEditAdapter.Holder holder, int position) {
        Bean_Myadjust bean = list.get(position);
        holder.icon.setImageResource(bean.getShowIcon());
        holder.name.setText(bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read on tap rather than captured at bind time, so inserts or
                // removals after binding still map to the right entry. NO_POSITION, returned while
                // the holder is being removed, is ignored.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION)
                    listener.onClick(pos, list.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
