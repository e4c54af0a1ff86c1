/*
 * Builds a list of icon resources from one of nine asset folders, chosen by the type passed to the
 * constructor. Each file in the folder becomes an image resource loaded from assets and named L1,
 * L2 and so on, in the order the asset listing returns them. Callers then look entries up by
 * position or by that generated name. Instances are not cached, so each construction lists the
 * folder again.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class CollageModelIconManager implements WBManager {

	private List<WBImageRes> resList;

	/**
	 * These are the type codes the constructor accepts. Each one maps to folder model/icon/0N, so
	 * FOUR reads model/icon/04.
	 */
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;

	public CollageModelIconManager(Context context, int type) {
		Context appContext = context.getApplicationContext();
		resList = new ArrayList<WBImageRes>();
		// A type outside 1 to 9 matches no case and leaves the list empty, so getCount returns 0.
		switch (type) {
		case ONE:

			try {
				int i = 0;
				// If listing throws, the exception is printed and the list stays empty. An empty
				// folder also yields no entries.
				String[] files = appContext.getAssets().list("model/icon/01");
				for (String s : files) {
					// The counter goes up before it is used, so names start at L1. Files a.png and
					// b.png in folder 01 give L1 for model/icon/01/a.png and L2 for
					// model/icon/01/b.png.
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/01/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TWO:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/02");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/02/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case THREE:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/03");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/03/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case FOUR:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/04");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/04/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case FIVE:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/05");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/05/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SIX:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/06");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/06/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case SEVEN:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/07");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/07/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case EIGHT:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/08");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/08/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case NINE:

			try {
				int i = 0;
				String[] files = appContext.getAssets().list("model/icon/09");
				for (String s : files) {
					i++;
					resList.add(initAssetItem(appContext, "L" + i, "model/icon/09/" + s));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * Wraps one asset path as an image resource whose icon comes from the assets location type,
	 * named by the generated L-number.
	 */
	private WBImageRes initAssetItem(Context context, String name, String filePath) {
		WBImageRes res = new WBImageRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(filePath);
		res.setIconType(WBRes.LocationType.ASSERT);
		return res;
	}

	@Override
	public int getCount() {
		if (resList != null) {
			return resList.size();
		} else {
			return 0;
		}
	}

	@Override
	public WBImageRes getRes(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
		return resList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		// Linear scan that returns the first entry whose name equals the given one exactly. It
		// returns null when none match, for example L5 in a folder of four files.
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
