/*
 * Shows a list of strings as tappable text rows in a RecyclerView, each drawn in the
 * application-wide typeface with a divider view below it. The host passes the list at construction
 * and registers a listener through setOnItemClickListener before rows are tapped, because each
 * row's click forwards its text view and bound position to that listener. The list is read live,
 * so changes to it appear only after the host notifies the adapter.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.List;

import mobi.alriro.squarequick.application.SquareQuickApplication;

public class ClipListAdapter extends RecyclerView.Adapter<ClipListAdapter.ViewHolder> {
    private Context mContext;
    private List<String> stringList;
    private OnItemClickListener listener;


    public ClipListAdapter(Context context, List<String> stringList) {
        this.mContext = context;
        this.stringList = stringList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // With a null parent no layout params come from the item layout, so full width and
        // wrapping height are set by hand below.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_clip_list, null, true);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        String string = stringList.get(position);
        viewHolder.txtClipItem.setText(string);
        // The text is also kept as the view's tag, so a click handler that only receives the view
        // can still read the item string.
        viewHolder.txtClipItem.setTag(string);
        viewHolder.txtClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClick(viewHolder.txtClipItem, position);
            }
        });
        viewHolder.txtClipItem.setTypeface(SquareQuickApplication.TextFont);
        // The last row hides its divider, and INVISIBLE keeps its space so every row has the same
        // height; with 3 items only position 2 hides it. The else branch is needed because a
        // recycled holder may arrive with the divider hidden.
        if (position == stringList.size() - 1) {
            viewHolder.boundary.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.boundary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private View boundary;
        private TextView txtClipItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtClipItem = itemView.findViewById(R.id.txt_clip_item);
            boundary = itemView.findViewById(R.id.boundary);
        }
    }
}
