/*
 * Holds the fixed set of main toolbar buttons as a lazily created singleton. Each button is a
 * resource built from a drawable ID, and the list keeps display order. Only lookup by index
 * returns entries: lookup by name yields null and isRes returns false.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class MainBarResManager implements WBManager {

	private List<WBRes> resList = new ArrayList<WBRes>();
	
	private static MainBarResManager resManager;
	
	/**
	 * The first call fixes the instance with the application context; the context passed on later
	 * calls is ignored.
	 */
	public static MainBarResManager getInstance(Context context){
		if(resManager==null){
			resManager = new MainBarResManager(context.getApplicationContext());
		}
		
		return resManager;
	}
	
	
	private MainBarResManager(Context context){
		
		// getRes(index) returns entries in this order. The names skip M8, so from M9 on the name
		// and position differ: M9 is at index 7 and M10 at index 8.
		resList.add(initResItem(context, "M1", R.drawable.btn_match_selector));
		resList.add(initResItem(context, "M2", R.drawable.btn_bg_selector));
		resList.add(initResItem(context, "M3", R.drawable.img_yangshi));
		resList.add(initResItem(context, "M4", R.drawable.btn_square_sticker_selector));
		resList.add(initResItem(context, "M5", R.drawable.btn_font_selector));
		resList.add(initResItem(context, "M6", R.drawable.btn_snap_selector));
		resList.add(initResItem(context, "M7", R.drawable.btn_filter_selector));
		resList.add(initResItem(context, "M9", R.drawable.btn_crop_selector));
		resList.add(initResItem(context, "M10", R.drawable.btn_mirror_selector));
	}
	
	/**
	 * The icon is a drawable resource ID stored through setIconID; no asset path or location type
	 * is set.
	 */
	private WBRes initResItem(Context context,String name, int iconID) {
		WBRes res = new WBRes();
		res.setContext(context);
		res.setName(name);
		res.setIconID(iconID);
		return res;
	}
	
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
