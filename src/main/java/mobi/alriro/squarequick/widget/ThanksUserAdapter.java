/*
 * Lists UserThanks entries by name, one TextView per row, and reuses recycled rows through a
 * ViewHolder kept in each row's tag.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import club.magicphoto.squarequicknew.R;

import java.util.List;

import mobi.alriro.squarequick.resource.res.UserThanks;

public class ThanksUserAdapter extends ArrayAdapter<UserThanks> {

    class ViewHolder {
        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        TextView textView;

        public ViewHolder(TextView textView) {
            this.textView = textView;
        }

        public ViewHolder() {
        }
    }

    public ThanksUserAdapter(Context context, int resource, List<UserThanks> list) {
        super(context, resource, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A row is inflated only when the list has none to recycle; its holder is stored as the
        // tag so reuse later skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_user, null);
            viewHolder.setTextView((TextView) view.findViewById(R.id.txt_user_name));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every call, whether the row is fresh or recycled, overwrites the text with this item's
        // name, so a reused row never shows an earlier item's name.
        UserThanks ut = getItem(position);
        viewHolder.getTextView().setText(ut.getName());
        return view;
    }
}
