/*
 * BaseAdapter for a list of picture-in-picture background icons from a shared PIPBgImageManager.
 * getView reuses row views through a tagged Holder, recycles the bitmap a row held before setting
 * the icon for its position, and shows a marker on the selected row. Changing the selection
 * recycles the bitmaps of all listed holders, empties the list and rebinds all rows. On screens
 * shorter than 450 dp, newly inflated rows get an 80 dp image.
 */
package mobi.alriro.squarequick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.sysutillib.ScreenInfoUtil;
import mobi.alriro.squarequick.resource.manager.PIPBgImageManager;
import mobi.alriro.squarequick.utils.FOBitmapUtil;

public class PIPBgListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
	private PIPBgImageManager bManager;
	/**
	 * Selected row index; it is public, so it can also be set without the rebind that setSelectpos
	 * does.
	 */
	public int selectpos=0;
	private Context context;
	private List<Holder> holders;
	
	public PIPBgListAdapter(Context context){
		this.context = context;
		bManager = PIPBgImageManager.getSingletManager(context);
		holders =new ArrayList<Holder>();
	}

	@Override
    public int getCount() {
	    return bManager.getCount();
    }

	@Override
    public Object getItem(int position) {
	    return null;
    }

	@Override
    public long getItemId(int position) {
	    return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// New rows are tagged with their holder and added to holders; reused rows read the holder
		// back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.view_list_item, null);
			holder = new Holder();
			holder.imageView =  (ImageView) convertView.findViewById((R.id.list_item_image));
			holder.selectView = (ImageView) convertView.findViewById(R.id.list_item_select_img);
			convertView.setTag(holder);
			holders.add(holder);
			// Only newly inflated rows are resized, 80 by 80 dp for the image and 80 dp wide for
			// the marker; reused rows keep that size.
			if(isMinScreen()){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
				params.height = ScreenInfoUtil.dip2px(context, 80);
				params.width = ScreenInfoUtil.dip2px(context, 80);
				holder.imageView.setLayoutParams(params);

				FrameLayout.LayoutParams selectParams =  (FrameLayout.LayoutParams) holder.selectView.getLayoutParams();
				selectParams.width =  ScreenInfoUtil.dip2px(context, 80);
				holder.selectView.setLayoutParams(selectParams);
			}
		} else {
			holder  = (Holder) convertView.getTag();
			holder.dispose();
		}
		// Recycles the previous bitmap of the row before the icon for this position is set.
		holder.dispose();
		if(bManager!=null){
			FOBitmapUtil.recycleImageView(holder.imageView);
			holder.imageView.setImageBitmap(bManager.getRes(position).getIconBitmap());
		}
		
		if (position==selectpos){
			holder.selectView.setVisibility(View.VISIBLE);
		}else{
			holder.selectView.setVisibility(View.INVISIBLE);
		}
	    return convertView;
    }
	private static class Holder{
		public ImageView imageView;
		public ImageView selectView;
		public 	void dispose() {
			recycleImageView(imageView);
		}
		/**
		 * Expects any drawable to be a BitmapDrawable; clearing the view before recycling keeps it
		 * from drawing a recycled bitmap.
		 */
		private void recycleImageView(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				imageView.setImageBitmap(null);
				if (drawable != null) {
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
	@Override
	public void onMovedToScrapHeap(View view) {
		((ImageView)view).setImageBitmap(null);
	}
	
	
	public void dispose(){
		for (Holder holder:holders){
			holder.dispose();
		}
		holders.clear();
	}
		

	public PIPBgImageManager getbManager() {
		return bManager;
	}
	public void setbManager(PIPBgImageManager manager) {
		this.bManager = manager;
	}
	public int getSelectpos() {
		return selectpos;
	}
	public void setSelectpos(int selectpos) {
		this.selectpos = selectpos;
		dispose();
		notifyDataSetChanged();
	}

	public int screenHeightDp() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return px2dip(dm.heightPixels);
	}

	/**
	 * Rounds to the nearest dp: 1920 px at density 3.0 gives 640.5, which truncates to 640.
	 */
	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Example: 1920 px tall at density 3.0 is 640 dp, so not small; 800 px at density 2.0 is 400
	 * dp, so small.
	 */
	public boolean isMinScreen() {
		return screenHeightDp() < 450;
	}
}
