/*
 * Lets the user reorder a list of sticker banners by long-press dragging, then saves the chosen
 * order. onCreate shows a progress bar and starts a DataTask, whose background step builds datas
 * (one bean per selected image, in index order) and redatas (the same beans in the saved order).
 * onPostExecute then posts init to the handler, which wires up the list, the save button and, on
 * first use, a hint popup. Dragging edits redatas in place, so the save button reads the final
 * arrangement directly from it. onDestroy cancels the task and clears the handler, which
 * onPostExecute checks before posting.
 */
package mobi.alriro.newsticker.setorder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.resources.res.BannerRes;

public class SetOrderActivity extends FragmentActivityTemplate {

	private OrderAdapter adapter;
	private RecyclerView myrec;
	private List<Bean_order> datas;
	/**
	 * Holds the same bean objects as datas, but in display order; the adapter is built over this
	 * list, so reordering it changes what is shown.
	 */
	private List<Bean_order> redatas;

	/**
	 * Order string read at load time; on save it is compared with the new string so an unchanged
	 * order is not written again.
	 */
	private String oldorder;

	/**
	 * Set to null in onDestroy; onPostExecute checks for null before posting init.
	 */
	private Handler handler = new Handler();

	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_order);

		progressBar = (ProgressBar) findViewById(R.id.pro);
		// Only the progress bar is set up here; the list and buttons are wired in init after
		// loading finishes.
		startLoading();
	}

	private boolean isfirstin() {
		SharedPreferences sp = getSharedPreferences( OrderList.ListOrder , Context.MODE_PRIVATE);
		// Defaults to true while the key has never been written, so the hint popup keeps appearing
		// until its image is tapped.
		return  sp.getBoolean("firstin", true);
	}

	private void startLoading() {
		task = new DataTask();
		try {
			// Any exception from execute is printed and swallowed, which leaves the progress bar
			// showing and init never running.
			task.execute();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void init() {
		initrec();

		findViewById(R.id.btn_selected).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each bean's order is its original index in datas, so the string has the same
				// format that initData parses back. For example, [C,A,B] gives "2,0,1,".
				StringBuilder sb = new StringBuilder();
				for (Bean_order bean:
						redatas) {
					sb.append(bean.getOrder());
					sb.append(",");
				}
				String result = sb.toString();
				sb.setLength(0);
				// saved stays false when the result equals oldorder or when setOrder returns
				// false; StickerForNew is started only after a real write, and the activity
				// finishes in every case.
				boolean saved = false;
				if(oldorder != null && oldorder.equals(result)){
					saved = false;
				}else{
					saved = OrderList.setOrder(SetOrderActivity.this , result);
				}
				if(saved){
					Intent intent = new Intent(SetOrderActivity.this , StickerForNew.class);
					startActivity(intent);
				}
				finish();
			}
		});

		// init runs once per load, so the bar is hidden and its reference dropped here.
		progressBar.setVisibility(View.GONE);
		progressBar = null;

		if(isfirstin()){
			showpop();
		}
	}

	PopupWindow popupWindow;
	View popupView;

	/**
	 * Builds the full-screen, transparent popup on the first call and only re-shows it afterwards.
	 * Tapping its image dismisses it and stores firstin as false, so isfirstin stops triggering it
	 * on later visits.
	 */
	public void showpop(){
		if(popupWindow==null){
			popupView = LayoutInflater.from(this).inflate(R.layout.pophand,null);
			popupWindow=new PopupWindow(popupView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);

			popupView.findViewById(R.id.popimg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					SharedPreferences sp = getSharedPreferences( OrderList.ListOrder , Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean("firstin", false);
					edit.commit();
				}
			});
		}

		popupWindow.showAtLocation(popupView,Gravity.CENTER,0,0);

	}

	DataTask task;
	class DataTask extends AsyncTask<Void,Void,Void>{

		/**
		 * Runs on the background thread. Each bean gets order i, its banner from getSelectimgs and
		 * its type from getReList at the same index, so getReList needs at least as many entries.
		 * A cancel check returns early and leaves both lists only partly filled.
		 */
		private void initData(){
			datas = new ArrayList<Bean_order>();
			redatas = new ArrayList<Bean_order>();
			for (int i = 0; i < OrderList.getSelectimgs(getApplicationContext()).size() ; i++) {
				if(isCancelled()){
					return;
				}
				Bean_order bean_order = new Bean_order();
				bean_order.setOrder(i);
				bean_order.setBanner((Integer) OrderList.getSelectimgs(getApplicationContext()).get(i));
				bean_order.setTypeEnum(((BannerRes) OrderList.getReList(getApplicationContext()).get(i)).getTypeEnum() , SetOrderActivity.this);
				datas.add(bean_order);
			}

			if(isCancelled()){
				return;
			}
			String order = OrderList.getOrder(getApplicationContext());

			oldorder = OrderList.getOrder(getApplicationContext());
			// With no saved order, the display order is simply the index order of datas.
			if(TextUtils.isEmpty(order)){
				if(isCancelled()){
					return;
				}
                redatas.addAll(datas);
            }else{
				// Each entry must be an integer from 0 to datas.size()-1. For example, "2,0,1,"
				// splits into [2,0,1], because split drops the trailing empty string, giving
				// datas[2], datas[0], datas[1].
				String[] indices = order.split(",");
				for (String index:
				indices) {
					if(isCancelled()){
						return;
					}
					redatas.add(datas.get(Integer.valueOf(index)));
				}
            }
		}

		@Override
		protected Void doInBackground(Void... voids) {
			initData();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Skips init when the task was cancelled or onDestroy has already cleared the handler.
			if(isCancelled() || handler == null){
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					init();
				}
			});
		}
	}

	ItemTouchHelper helper;
	/**
	 * Must run after initData, because the adapter wraps redatas directly. The touch helper
	 * enables long-press drag and disables swipe, since swipeFlags is 0 and onSwiped does nothing.
	 */
	private void initrec(){
		myrec = (RecyclerView) findViewById(R.id.myrec);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayout.VERTICAL,false);
		myrec.setLayoutManager(linearLayoutManager);
		adapter = new OrderAdapter(this,redatas);
		helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
				int dragFlags = 0;
				// GridLayoutManager is tested first because it extends LinearLayoutManager; with
				// the vertical linear manager used here, only up and down drags are allowed.
				if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
					dragFlags= ItemTouchHelper.UP | ItemTouchHelper.DOWN|ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				}else if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
					dragFlags= ItemTouchHelper.UP | ItemTouchHelper.DOWN;
				}
				final int swipeFlags = 0;
				return makeMovementFlags(dragFlags, swipeFlags);
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
				int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
				// Moves the item by adjacent swaps so the list matches notifyItemMoved. For
				// example, moving from 1 to 4 swaps (1,2), (2,3), (3,4): the item lands at 4 and
				// the items that were at 2 to 4 shift up by one.
				if (fromPosition < toPosition) {
					for (int i = fromPosition; i < toPosition; i++) {
						Collections.swap(redatas, i, i + 1);
					}
				} else {
					for (int i = fromPosition; i > toPosition; i--) {
						Collections.swap(redatas, i, i - 1);
					}
				}
				adapter.notifyItemMoved(fromPosition, toPosition);
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

			}


			@Override
			public boolean isLongPressDragEnabled() {
				return true;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				return super.isItemViewSwipeEnabled();
			}

			@Override
			public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
				// Highlights the row while it is dragged; clearView resets it to 0, which is
				// transparent, after the drop.
				if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
					//选中Item的时候
					viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.crop_4f));
				}
				super.onSelectedChanged(viewHolder, actionState);
			}

			@Override
			public void clearView(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				//恢复颜色
				viewHolder.itemView.setBackgroundColor(0);
				// Rebinds every row after a drop, so all rows show the current redatas order.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
				super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			}

		});
		helper.attachToRecyclerView(myrec);
		myrec.setAdapter(adapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter, clears every bean, dismisses the popup, cancels the task and drops
		// pending callbacks. Both lists hold the same beans, so clear runs twice on each. Any
		// exception is printed, so super.onDestroy still runs.
		try{
			if(myrec != null){
				myrec.setAdapter(null);
			}

			if(adapter != null){
				adapter.destory();
				adapter = null;
			}

			if(datas != null && datas.size() > 0){
				for (Bean_order bean:datas) {
					if(bean != null){
						bean.clear();
					}
				}

			}

			if(redatas != null && redatas.size() > 0){
				for (Bean_order bean:redatas) {
					if(bean != null){
						bean.clear();
					}
				}
			}

			if(popupWindow != null){
				popupWindow.dismiss();
				if(popupView!=null){
					popupView.destroyDrawingCache();
				}
				popupView = null;
				popupWindow = null;
			}

			if(task != null && !task.isCancelled()){
				// Passing true interrupts the worker; initData's isCancelled checks let it stop
				// between items.
				task.cancel(true);
			}

			handler.removeCallbacksAndMessages(null);
			handler=null;
		}catch (Exception e){
			e.printStackTrace();
		}
		System.gc();
		System.runFinalization();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes the hint popup while it is showing, and the activity stays open. This
		// path does not write firstin, so the popup appears again next time.
		if(keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()){
			KLog.e();
			popupWindow.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}


}
