/*
 * Hosts a horizontal list of background resources inflated from a layout and reports the chosen
 * one to a SelectedListener. The bar creates a PIPBgListAdapter and hands it to the
 * HorizontalListView. On each tap it looks the resource up by position in the adapter's manager,
 * then moves the highlight to that position.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.ui.HorizontalListView;

public class PIPBgListViewBar extends FrameLayout {
    public PIPBgListViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private SelectedListener selectedListener;
    private PIPBgListAdapter adapter;

    private HorizontalListView listView;

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_collage_bg, this, true);

        listView = (HorizontalListView) findViewById(R.id.bg_list_view);

        adapter = new PIPBgListAdapter(getContext());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback and the highlight update both run only when a listener is set, so
                // taps made before setSelectedListener change nothing.
                if (selectedListener != null) {
                    selectedListener.onSelected(adapter.getbManager().getRes(position));
                    adapter.setSelectpos(position);
                }
            }
        });
    }

    public void dispose() {
        if (adapter != null) {
            adapter.dispose();
        }
    }

    public interface SelectedListener {
        void onSelected(WBRes res);
    }

    public void updateIcon() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the adapter's selected index directly without notifying the adapter, so the highlight
     * moves to index 1 only when items are next rebound, for example through updateIcon.
     */
    public void intialSec() {
        adapter.selectpos = 1;

    }

    public SelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void addDefaultBg(int res) {
        adapter.getbManager().setResListFirst(res);
    }
}
