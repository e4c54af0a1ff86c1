/*
 * Supplies a horizontal strip of light leak entries to a RecyclerView: each row shows the icon and
 * name of the entry from a LightLeakManager, with a marker and white text on the selected row. A
 * tap stores the new selection, recycles the bitmaps of the listed holders, rebinds all rows, and
 * then calls the registered OnItemClickListener with the row view, whose tag is the entry. Holders
 * are kept in a list so dispose can free their bitmaps.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.LightLeakManager;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class LeakListAdapter extends RecyclerView.Adapter<LeakListAdapter.Holder> {
	private LightLeakManager lManager;
	/**
	 * Selected row index; 0 until setSelectpos is called.
	 */
	private int selectpos=0;
	private Context context;
	private List<Holder> holders;
	public LeakListAdapter(Context context) {
		this.context = context;
		// Each adapter builds its own manager from the context.
		lManager = new LightLeakManager(context);
		holders =new ArrayList<Holder>();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_list_item,null);
		// Rows are 80 dp wide and fill the height of the strip.
		view.setLayoutParams(new RecyclerView.LayoutParams(ScreenInfoUtil.dip2px(context,80),RecyclerView.LayoutParams.MATCH_PARENT));
		Holder holder = new Holder(view);
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final Holder holder, final int position) {

		holder.txt_bg_name.setText(lManager.getRes(position).getName());
		holder.txt_bg_name.setTypeface(SquareQuickApplication.TextFont);
		// Row 0 gets the white marker and other rows the adjust marker; the marker is shown only
		// on the selected row, further down.
		if(position==0){
			holder.selectView.setImageResource(R.drawable.img_slected_white);
		} else{
			holder.selectView.setImageResource(R.drawable.img_slected_adjust);
		}
		if(lManager!=null){
			// Recycles the old bitmap of a reused view before the icon for this entry is set.
			FOBitmapUtil.recycleImageView(holder.imageView);
			holder.imageView.setImageBitmap(lManager.getRes(position).getIconBitmap());
			// The tag carries the entry so click handlers can read it back from the view.
			holder.itemView.setTag(lManager.getRes(position));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Selection is updated before the listener runs, so getSelectpos already
					// returns the tapped row inside itemClick.
					setSelectpos(position);
					if(listener!=null){
						listener.itemClick(holder.itemView, position);
					}
				}
			});
		}
		if (position==selectpos){
			holder.selectView.setVisibility(View.VISIBLE);
			holder.txt_bg_name.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.selectView.setVisibility(View.INVISIBLE);
			holder.txt_bg_name.setTextColor(Color.parseColor("#8f8f8f"));
		}
		if(SysConfig.isMinScreen()){
			holder.txt_bg_name.setVisibility(View.GONE);
		}else{
			holder.txt_bg_name.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return lManager.getCount();
	}
	public class Holder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public ImageView selectView;
		private TextView txt_bg_name;
		private LinearLayout root_layout;

		public Holder(View view) {

			super(view);
			imageView =  (ImageView) view.findViewById((R.id.list_item_image));

			selectView = (ImageView) view.findViewById(R.id.img_bg_selected);

			txt_bg_name = (TextView) view.findViewById(R.id.txt_bg_name);
			root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		}

		public void dispose() {
			recycleImageView(imageView);
		}

		private void recycleImageView(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageBitmap(null);
				if (drawable != null) {
					// Expects the drawable to be a BitmapDrawable, as setImageBitmap leaves it;
					// the view is cleared before the bitmap is recycled so it never draws a
					// recycled bitmap.
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					bitmapDrawable.setCallback(null);
					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}

	/**
	 * Recycles the bitmap of each listed holder, then empties the list; holders are added only in
	 * onCreateViewHolder.
	 */
	public void dispose(){
		for (Holder holder:holders){
			holder.dispose();
		}
		holders.clear();
	}



	public LightLeakManager getbManager() {
		return lManager;
	}
	public void setbManager(LightLeakManager manager) {
		this.lManager = manager;
	}
	public int getSelectpos() {
		return selectpos;
	}
	/**
	 * Stores the index, recycles all listed bitmaps, then the full rebind sets the icon of each
	 * visible row again from the manager.
	 */
	public void setSelectpos(int selectpos) {
		this.selectpos = selectpos;
		dispose();
		notifyDataSetChanged();
	}


	private OnItemClickListener listener;
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}
	public interface OnItemClickListener{
		void itemClick(View view,int position);
	}
}
