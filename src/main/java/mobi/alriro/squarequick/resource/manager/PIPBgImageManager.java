/*
 * Keeps background-image resources read from assets, whose first slot is replaced by
 * setResListFirst according to a numeric choice. The single instance starts with an empty list.
 * Until setResListFirst runs with a value from 1 to 8, getCount is 0 and getRes(0) throws. Lookup
 * by name scans the list, and isRes always returns false.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.BgImageRes;

public class PIPBgImageManager implements WBManager {

	private static PIPBgImageManager bManager;
	private List<WBRes> resList = new ArrayList<WBRes>();

	private Context context;

	private PIPBgImageManager(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * The first call fixes the instance; the constructor keeps only the application context of the
	 * context it is given.
	 */
	public static PIPBgImageManager getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new PIPBgImageManager(context);
		}
		return bManager;
	}

	/**
	 * A nonzero value first removes a head entry named bg_1 or bg_3, so repeated calls replace
	 * slot 0 instead of stacking entries; for example, 3 then 5 leaves one bg_1 pointing at
	 * frame/09.jpg. A value of 0 leaves the list untouched. Any other value outside 1 to 8 still
	 * removes the old head but adds nothing.
	 */
	public void setResListFirst(int flags) {
		if (flags != 0) {
			if (!resList.isEmpty() && (resList.get(0).getName().equals("bg_1")
					|| resList.get(0).getName().equals("bg_3"))) {
				resList.remove(0);
			}
			switch (flags) {
			case 1:
				resList.add(0,
						initAssetItem("bg_3", "frame/default.png", "1", 0));
				break;
			case 2:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/07.jpg", 0));
				break;
			case 3:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/08.jpg", 0));
				break;
			case 4:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/06.jpg", 0));
				break;
			case 5:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/09.jpg", 0));
				break;
			case 6:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/10.jpg", 0));
				break;
			case 7:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/20.jpg", 0));
				break;
			case 8:
				resList.add(0, initAssetItem("bg_1", "frame/default.png",
						"frame/22.jpg", 0));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both the icon and the image are read from assets; every caller in this class passes 0 as the
	 * flag.
	 */
	protected BgImageRes initAssetItem(String name, String iconPath, String imagePath,
			int flag) {
		BgImageRes res = new BgImageRes();
		res.setContext(context);
		res.setName(name);
		// 图标的位置与路径
		res.setIconFileName(iconPath);
		res.setIconType(WBRes.LocationType.ASSERT);
		// 预览图的位置与路径
		res.setImageFileName(imagePath);
		res.setImageType(WBRes.LocationType.ASSERT);

		res.setFlag(flag);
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
		for (int i = 0; i < resList.size(); i++) {
			// Returns the first entry whose name matches exactly, or null if no entry matches.
			if (resList.get(i).getName().compareTo(name) == 0) {
				return resList.get(i);
			}
		}

		return null;
	}

	@Override
	public boolean isRes(String name) {
		return false;
	}

}
