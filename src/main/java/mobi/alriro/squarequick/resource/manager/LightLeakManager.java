/*
 * Builds light-leak overlay resources from assets. Each image under lightleaks/images is paired
 * with the icon at the same position under lightleaks/icons and wrapped as a screen-blend GPU
 * filter entry. The constructor runs initResource once, and later lookups by index, by name or at
 * random read the resulting list.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.newsticker.instafilter.resource.GPUFilterRes;

public class LightLeakManager implements WBManager {

	List<WBRes> resList = new ArrayList<WBRes>();

	private Context mContext;

	public LightLeakManager(Context context) {
		mContext = context.getApplicationContext();
		initResource();
	}

	/**
	 * 初始化资源
	 */
	public void initResource() {
		try {
			// Images and icons are paired only by their position in the two listings, so the icon
			// folder needs at least as many entries as the image folder. Entries are named L1, L2
			// and so on by position.
			String[] listImages = mContext.getAssets().list(
					"lightleaks/images");
			String[] listIcons = mContext.getAssets().list("lightleaks/icons");
			int num = 0;
			for (String image : listImages) {
				num++;
				WBRes res = initRes(mContext, "L" + num, "lightleaks/icons/"
						+ listIcons[num - 1], "lightleaks/images/" + image,
						GPUFilterType.BLEND_SCREEN);
				// The icon ID is the zero-based position, so L1 gets 0.
				res.setIconID(num - 1);
				resList.add(res);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public WBRes getRandomRes() {
		Random rand = new Random();
		// nextInt needs a positive bound, so an empty list throws here. Since the result is always
		// in 0..size-1, the range check below always passes.
		int number = rand.nextInt(resList.size());
		if (number < resList.size() && number >= 0) {
			return resList.get(number);
		}
		return resList.get(0);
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
			// Matching is exact and case-sensitive, and the first match is returned.
			if (name.compareTo(resList.get(i).getName()) == 0) {
				return resList.get(i);
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			if (name.compareTo(resList.get(i).getName()) == 0) {
				return true;
			}
		}
		return false;
	}

	protected GPUFilterRes initRes(Context context, String name,
			String iconFileName, String imageFileName, GPUFilterType filterType) {
		GPUFilterRes res = new GPUFilterRes();
		res.setContext(context);
		res.setName(name);
		// 图标的位置与路径
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);

		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setFilterType(filterType);
		return res;
	}
}
