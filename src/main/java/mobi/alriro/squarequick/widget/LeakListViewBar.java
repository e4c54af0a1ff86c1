/*
 * Hosts the light leak picker. It inflates a layout holding a RecyclerView, lays that out
 * horizontally with a LeakListAdapter, and turns row taps into SelectedListener calls carrying the
 * row's entry and index. Selection and disposal are passed on to the adapter.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.resource.WBRes;

/**
 * 漏光的窗口
 */
public class LeakListViewBar extends FrameLayout {
	private RecyclerView listView;
	private LinearLayoutManager layoutManager;

	public LeakListViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private LeakListAdapter lAdapter;

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_bg_list_view, this, true);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		listView = (RecyclerView) findViewById(R.id.bg_list_view);
		
		lAdapter = new LeakListAdapter(getContext());
		
		listView.setAdapter(lAdapter);
		listView.setLayoutManager(layoutManager);
		
		lAdapter.setOnItemClickListener(new LeakListAdapter.OnItemClickListener() {
			@Override
			public void itemClick(View view, int position) {
				// The adapter tags each row view with its entry, which is read back here.
				WBRes res = (WBRes) view.getTag();
				// With no selected listener nothing is reported, though the adapter has already
				// marked the row. With one, the listener runs and the selection is set again,
				// which rebinds every row.
				if (selectedListener != null) {
					selectedListener.onSelected(res, position);
					lAdapter.setSelectpos(position);
				}
			}
		});
	}

	public void dispose() {
		if (lAdapter != null)
			lAdapter.dispose();
	}
	
	/**
	 * Rebinds all rows, which reloads each icon from the manager.
	 */
	public void updateIcon() {
		lAdapter.notifyDataSetChanged();
	}

	public void setSelectpos(int selectpos) {
		lAdapter.setSelectpos(selectpos);
	}
	
	private SelectedListener selectedListener;

	public SelectedListener getSelectedListener() {
		return selectedListener;
	}

	public void setSelectedListener(SelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public interface SelectedListener {
		public void onSelected(WBRes res ,int position);
	}

}
