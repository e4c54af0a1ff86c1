/*
 * Shows template choices in a horizontal RecyclerView backed by a PIPTemplateAdapter and turns a
 * tap into two calls on the SelectedListener. A tap reads the TemplateRes stored as the tapped
 * view's tag, reports the selection, moves the adapter highlight, then decodes the background and
 * frame images from assets and passes them on. The two decoded bitmaps are kept here between taps
 * and recycled at the next one.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.squarequick.resource.manager.TemplateManager;
import mobi.alriro.squarequick.utils.Strategy.PIPTemplate;

public class TemplateListViewBar extends FrameLayout {

	private LinearLayoutManager layoutManager;
	private RecyclerView listView;
	private PIPTemplateAdapter adapter;

	/**
	 * Bitmaps decoded for the latest selection; this bar recycles them at the next tap, so a
	 * listener must not draw them after that.
	 */
	private Bitmap bgBitmap = null;
	private Bitmap frameBitmap = null;

	public TemplateListViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private void iniView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_collage_bg, this, true);
		layoutManager = new LinearLayoutManager(getContext());
		listView = (RecyclerView) findViewById(R.id.bg_list_view);
		adapter = new PIPTemplateAdapter(getContext());
		listView.setAdapter(adapter);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		listView.setLayoutManager(layoutManager);
		adapter.setOnItemClickListener(new PIPTemplateAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The cast requires the item view's tag to be a TemplateRes; a tag of any other
				// type throws ClassCastException here.
				TemplateManager.TemplateRes templateRes = (TemplateManager.TemplateRes) view.getTag();
				// With no listener set, a tap does nothing at all: the highlight is not moved and
				// no images are decoded.
				if (selectedListener != null) {
					selectedListener.onSelected(templateRes, position);
					adapter.setSelectpos(position);
					// The previous pair is recycled before decoding, so only one background and
					// one frame are held at a time, and the fields are nulled so they never point
					// at a recycled bitmap.
					if (bgBitmap != null && !bgBitmap.isRecycled()){
						bgBitmap.recycle();
						bgBitmap = null;
					}

					if (frameBitmap != null && !frameBitmap.isRecycled()){
						frameBitmap.recycle();
						frameBitmap = null;
					}
					bgBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),templateRes.getBgPath());
					frameBitmap = BitmapUtil.getImageFromAssetsFile(getResources(),templateRes.getFramePath());
					// This bar always passes null as the edge bitmap and sends the background's
					// asset path as the file name.
					selectedListener.onSetPipView(bgBitmap,frameBitmap,null,templateRes.getBgPath(), templateRes.getTemplateType(),templateRes.getFilterFlag());
				}
			}
		});
	}

	public interface SelectedListener {
		void onSelected(TemplateManager.TemplateRes templateRes, int position);

		void onSetPipView(Bitmap bgBitmap, Bitmap frameBitmap, Bitmap edgeBitmap, String bgImageFileName, PIPTemplate.TemplateType type, int flag);
	}

	private SelectedListener selectedListener;

	public SelectedListener getSelectedListener() {
		return selectedListener;
	}

	public void setSelectedListener(SelectedListener selectedListener) {
		this.selectedListener = selectedListener;
	}

	public void setSelectpos(int pos) {
		if (adapter != null) {
			adapter.setSelectpos(pos);
		}
	}

	/**
	 * After dispose the adapter reference is null, so setSelectpos turns into a no-op.
	 */
	public void dispose() {
		if (adapter != null) {
			adapter.dispose();
			adapter = null;
		}
	}

}
