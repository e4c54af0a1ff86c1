/*
 * Holds the fixed set of crop aspect ratios, created once and shared through getInstance. Each
 * entry carries a label and the ratio as x and y, which the label spells out as x:y.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.CropRes;

public class CropItemManager implements WBManager {
	private static CropItemManager itemManager;
	private List<CropRes> resList;

	public static CropItemManager getInstance(Context context){
		if(itemManager==null){
			// The cached instance keeps the application context rather than the caller's context.
			itemManager=new CropItemManager(context.getApplicationContext());
		}
		return itemManager;
	}
	
	private CropItemManager(Context context) {
		resList = new ArrayList<CropRes>();
		// C1 is the only entry with x and y both 0 and with a translated label. The others are x:y
		// pairs; for example, C3 has x=4 and y=5.
		resList.add(initAssetsItem(context, "C1", context.getResources().getString(R.string.free), 0, 0));
		resList.add(initAssetsItem(context, "C2", "1:1", 1, 1));
		resList.add(initAssetsItem(context, "C3", "4:5", 4, 5));
		resList.add(initAssetsItem(context, "C4", "2:3", 2, 3));
		resList.add(initAssetsItem(context, "C5", "3:4", 3, 4));
		resList.add(initAssetsItem(context, "C6", "4:3", 4, 3));
		resList.add(initAssetsItem(context, "C7", "16:9", 16, 9));
		resList.add(initAssetsItem(context, "C8", "9:16", 9, 16));
	}

	private CropRes initAssetsItem(Context context, String name, String showText, int x, int y) {
		CropRes res = new CropRes();
		res.setContext(context);
		res.setName(name);
		res.setShowText(showText);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setX(x);
		res.setY(y);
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
		// Returns null for every name, so entries can be reached by index only.
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
