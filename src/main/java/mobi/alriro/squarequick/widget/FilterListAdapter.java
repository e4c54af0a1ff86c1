/*
 * Builds the rows of a filter picker from the shared FilterArtManager and tracks which row is
 * selected. Each row gets an icon loaded asynchronously, a label, and a selection marker. When
 * hasweitiao is true, row 1 is a fixed adjust entry drawn from resources and the other rows stay
 * filters. A tap reports the row to GetCurrentItemPositionListener and to the item click listener;
 * only the second also moves the selection, and then just the new and old rows are rebound. Every
 * holder created is kept so dispose can release their icons.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;
import mobi.alriro.squarequick.activity.SysConfig;
import mobi.alriro.squarequick.application.SquareQuickApplication;
import mobi.alriro.squarequick.resource.manager.FilterArtManager;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder> implements AbsListView.RecyclerListener{
	private Context mContext;
	private FilterArtManager manager;
	/**
	 * Holds every holder made by onCreateViewHolder, so dispose can reach icon views that are off
	 * screen too.
	 */
	private List<FilterHolder> holders;
	/**
	 * Index of the highlighted row; 0 by default, so row 0 is selected until selectFilter changes
	 * it.
	 */
	private int selectpos;
	
	private GetCurrentItemPositionListener listener;
	
	private AdapterView.OnItemClickListener itemClickListener;
	
	private boolean isAdjust;
	/**
	 * When true, row 1 is the adjust entry instead of a filter; the same flag is passed to the
	 * manager factory.
	 */
	private boolean hasweitiao;
	
	public FilterListAdapter(Context context, boolean isAdjust, boolean hasweitiao){
		mContext = context;
		this.hasweitiao=hasweitiao;
		// The manager comes from getSingletManager, which is given the same hasweitiao flag.
		manager = FilterArtManager.getSingletManager(context,hasweitiao);
		holders = new ArrayList<FilterHolder>();
		this.isAdjust = isAdjust;
		
	}
	
	/**
	 * Rebinds every row so the selected row's marker switches between the adjust and the white
	 * drawable.
	 */
	public void setAdjust(boolean isAdjust) {
		this.isAdjust = isAdjust;
		notifyDataSetChanged();
	}
	
	@Override
	public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.view_list_item, null);
		FilterHolder holder = new FilterHolder(convertView);
		// Only newly created holders reach here, so the list grows with the pool and not with each
		// bind.
		holders.add(holder);
		return holder;
	}

	@Override
	public void onBindViewHolder(final FilterHolder holder, final int position) {
		// Without the adjust entry, every row shows the filter resource the manager holds at the
		// same position.
		if (!hasweitiao){
			final GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
			// The icon arrives asynchronously into the holder captured here. A null or already
			// recycled bitmap is skipped so it is never set on the view, and so is one arriving
			// after the holder was rebound to another row.
			res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
				
				public void postIcon(Bitmap bitmap) {
					if (bitmap == null || bitmap.isRecycled() || holder.getAdapterPosition() != position) {
						return;
					}
					holder.icon.setImageBitmap(bitmap);
				}
			});

			// On small screens the label is hidden; visibility is set again after both branches,
			// at the end of binding.
			if(!SysConfig.isMinScreen()){
				holder.name.setText(res.getShowText());
			}else{
				holder.name.setVisibility(View.GONE);
			}


			// Row 0 always gets the white marker; other selected rows get the adjust marker while
			// isAdjust is true. Example: selectpos 3 with isAdjust true shows img_slected_adjust
			// on row 3 only.
			if (position == selectpos) {
				if (position == 0) {
					holder.selected.setImageResource(R.drawable.img_slected_white);
					holder.selected.setVisibility(View.VISIBLE);
				} else {
					if (isAdjust)
						holder.selected.setImageResource(R.drawable.img_slected_adjust);
					else
						holder.selected.setImageResource(R.drawable.img_slected_white);
					holder.selected.setVisibility(View.VISIBLE);
				}
				holder.name.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.selected.setVisibility(View.INVISIBLE);
				holder.name.setTextColor(Color.parseColor("#8f8f8f"));
			}
		}else {
			// Row 1 is the adjust entry: its bitmap is cleared and a selector background shown, it
			// has no marker, and only its label colour reflects selection.
			if (position==1){
				holder.icon.setImageBitmap(null);
				holder.icon.setBackgroundResource(R.drawable.adjust_selector);
				holder.selected.setVisibility(View.GONE);
				if (selectpos == 1) {
					holder.name.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.name.setTextColor(Color.parseColor("#8f8f8f"));
				}
				if(!SysConfig.isMinScreen()){
					holder.name.setText(R.string.ADJUST);
				}else{
					holder.name.setVisibility(View.GONE);
				}

			}else {
				final GPUFilterRes res = (GPUFilterRes) manager.getRes(position);
				// Clears the selector background that a holder reused from row 1 may still carry.
				holder.icon.setBackgroundResource(0);
				// Same guard as in the other branch: a late bitmap is dropped if the holder now
				// shows another row.
				res.getAsyncIconBitmap(new WBAsyncPostIconListener() {

					public void postIcon(Bitmap bitmap) {
						if (bitmap == null || bitmap.isRecycled() || holder.getAdapterPosition() != position) {
							return;
						}
						holder.icon.setImageBitmap(bitmap);
					}
				});

				if(!SysConfig.isMinScreen()){
					holder.name.setText(res.getShowText());
				}else{
					holder.name.setVisibility(View.GONE);
				}


				if (position == selectpos) {
					if (position == 0) {
						holder.selected.setImageResource(R.drawable.img_slected_white);
						holder.selected.setVisibility(View.VISIBLE);
					} else {
						if (isAdjust)
							holder.selected.setImageResource(R.drawable.img_slected_adjust);
						else
							holder.selected.setImageResource(R.drawable.img_slected_white);
						holder.selected.setVisibility(View.VISIBLE);
					}
					holder.name.setTextColor(Color.parseColor("#ffffff"));
				} else {
					holder.selected.setVisibility(View.INVISIBLE);
					holder.name.setTextColor(Color.parseColor("#8f8f8f"));
				}
			}


		}

		// The click captures the bound position. The position listener hears every tap, but the
		// row is only reselected when an item click listener is set, which gets a null parent and
		// view and id 0.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener!=null){
					listener.getCurrentItemPosition(position);

				}

				if (itemClickListener!=null){
					itemClickListener.onItemClick(null,null,position,0);
					selectFilter(position);
				}
			}
		});
		// Runs after both branches so a reused holder hidden earlier, or shown earlier, ends with
		// the visibility this screen needs.
		if (SysConfig.isMinScreen()){
			holder.name.setVisibility(View.GONE);
		}else{
			holder.name.setVisibility(View.VISIBLE);
		}
	}


	
	/**
	 * Both the new and the old rows are rebound, as for a tap.
	 */
	public void setPosition(int position) {
		selectFilter(position);
	}
	
	/**
	 * Stores the new index first, then rebinds the new and old rows; if pos equals the old index
	 * the same row is rebound twice.
	 */
	private void selectFilter(int pos) {
		int oldposition = selectpos;
		selectpos = pos;
		notifyItemChanged(selectpos);
		notifyItemChanged(oldposition);
	}
	
	public int getItemCount() {
		// Row count comes straight from the manager, so positions passed to getRes stay within 0
		// to count minus 1.
		return manager.getCount();
	}
	
	public class FilterHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView name;
		private ImageView selected;

		public FilterHolder(View view) {
			super(view);
			
			icon = (ImageView) view.findViewById(R.id.list_item_image);
			selected = (ImageView) view.findViewById(R.id.img_bg_selected);
			name = (TextView) view.findViewById(R.id.txt_bg_name);

			name.setTypeface(SquareQuickApplication.TextFont);
		}
	}

	public void setItemClickListener(final AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public interface GetCurrentItemPositionListener{
		public void getCurrentItemPosition(int position);
	}
	
	public void setCurrentItemListener(GetCurrentItemPositionListener listener){
		this.listener = listener;				
	}

	/**
	 * Walks every holder ever created, not only visible ones, and hands each icon view to
	 * BitmapUtil.RecycleImageView; the holder list itself is kept.
	 */
	public void dispose() {
		for (FilterHolder holder : holders) {
			BitmapUtil.RecycleImageView(holder.icon);
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		((ImageView)view).setImageBitmap(null);
	}
}
