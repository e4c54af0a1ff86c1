/*
 * Supplies six fixed entries, each pairing a localized label with a color, an icon and an
 * ItemRes.Type value. The manager is created once through getInstances and then shared, so labels
 * are read in the language active at that first call. Callers can read entries by index or take
 * the whole list.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.ItemRes;

public class HomeResManager implements WBManager {
	private static HomeResManager manager;

	public static HomeResManager getInstances(Context context) {
		if (manager == null) {
			manager = new HomeResManager(context.getApplicationContext());
		}
		return manager;
	}

	private List<ItemRes> resList;

	private HomeResManager(Context context) {
		resList = new ArrayList<ItemRes>();
		// parseColor on a six-digit hex string gives an opaque color, so #639efe becomes
		// 0xFF639EFE.
		resList.add(new ItemRes(null, context.getResources().getString(R.string.square),
				Color.parseColor("#639efe"), R.mipmap.square, ItemRes.Type.SQUARE));
		resList.add(new ItemRes(null, context.getResources().getString(R.string.brush),
				Color.parseColor("#ff6ca5"), R.mipmap.brush, ItemRes.Type.BRUSH));
		resList.add(new ItemRes(null, context.getResources().getString(R.string.collage),
				Color.parseColor("#14c6d4"), R.mipmap.collage, ItemRes.Type.COLLAGE));
		resList.add(new ItemRes(null, context.getString(R.string.template),
				Color.parseColor("#4fd5b7"), R.mipmap.template, ItemRes.Type.TEMPLATE));
		resList.add(new ItemRes(null, context.getResources().getString(R.string.camera),
				Color.parseColor("#fcd46a"), R.mipmap.camera, ItemRes.Type.CAMERA));
		// The sixth entry is the only one typed AD.
		resList.add(new ItemRes(null, context.getResources().getString(R.string.collage_pro),
				Color.parseColor("#ff6969"),R.mipmap.collagepro, ItemRes.Type.AD));

	}

	/**
	 * Returns the manager's own list, not a copy, so changes made through it also change what
	 * getCount and getRes see.
	 */
	public List<ItemRes> getResList() {
		return resList;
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
		// Returns null for any name, so entries can be found only by index.
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
