/*
 * Builds and serves the catalogue of shape brushes, each a ShapeBrushRes read from asset images.
 * One shared instance is created on the first call to getSingletManager and keeps the Context
 * passed then. The constructor fills resList in a fixed order, so index 0 is S1, the default taken
 * by OverlayBrushView.startBrushEdit. Brushes are looked up by index or by exact name.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class ShapeBrushManager implements WBManager {
	private Context context;

	/**
	 * resList is already initialised here, because field initialisers run before the constructor
	 * body even though the field is declared further down.
	 */
	private ShapeBrushManager(Context context) {
		this.context = context;
		// Arguments after the image list are: rows and columns of the frame grid in the sheet,
		// rotation flag, brush width as a fraction of screen width, and alpha; a 1x2 grid gives
		// two frames.
		resList.add(initAssetItem("S1", "brush/icon_shi.png", new String[]{"brush/img_shi.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S2", "brush/icon_yuebinglian.png", new String[]{"brush/img_yuebinglian.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S3", "brush/icon_pig.png", new String[]{"brush/img_pig.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S4", "brush/icon_kuxiao.png", new String[]{"brush/img_kuxiao.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S5", "brush/icon_lips.png", new String[]{"brush/img_lips.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S6", "brush/icon_emoji.png", new String[]{"brush/img_emoji.png"}, 2, 3, false, 0.08f, 255));
		resList.add(initAssetItem("S7", "brush/icon_angry.png", new String[]{"brush/img_angry.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S8", "brush/icon_flower.png", new String[]{"brush/img_flower.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S9", "brush/icon_hongxin.png", new String[]{"brush/img_hongxin.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S10", "brush/icon_heart.png", new String[]{"brush/img_heart.png"}, 1, 2, false, 0.08f, 255));
		resList.add(initAssetItem("S11", "brush/icon_dog01.png", new String[]{"brush/img_dog01.png"}, 1, 2, false, 0.12f, 255));
		// S12 to S15 use alpha 180, and ShapeBrushRes applies alpha and colour tinting only for
		// these four sheet files; S13's 3x3 grid yields nine frames.
		resList.add(initAssetItem("S12", "brush/icon_01.png", new String[]{"brush/img_01.png"}, 2, 3, false, 0.15f, 180));
		resList.add(initAssetItem("S13", "brush/icon_02.png", new String[]{"brush/img_02.png"}, 3, 3, false, 0.20f, 180));
		resList.add(initAssetItem("S14", "brush/icon_03.png", new String[]{"brush/img_03.png"}, 1, 2, false, 0.13f, 180));
		resList.add(initAssetItem("S15", "brush/icon_04.png", new String[]{"brush/img_04.png"}, 1, 2, false, 0.18f, 180));

	}

	/**
	 * Null entries in imageNames are skipped; ShapeBrushRes reads only the first name.
	 */
	protected BrushRes initAssetItem(String name, String iconName, String[] imageNames, int rowsCount, int columnsCount, boolean canRotate, float brushRelativeSize, int brushAlpha) {
		ShapeBrushRes item = new ShapeBrushRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(iconName);
		item.setIconType(WBRes.LocationType.ASSERT);
		for (String s : imageNames) {
			if (s != null) {
				item.addImageFileName(s);
			}
		}
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setRowsCount(rowsCount);
		item.setColumnsCount(columnsCount);
		item.setCanRotate(canRotate);
		item.setBrushRelativeSize(brushRelativeSize);
		item.setBrushAlpha(brushAlpha);
		return item;
	}

	/**
	 * Builds a single-image FireworksBrushRes whose icon and image are both read from assets.
	 */
	protected BrushRes initAssetItem(String name, String iconName, String imageName) {
		FireworksBrushRes item = new FireworksBrushRes();
		item.setContext(context);
		item.setName(name);
		item.setIconFileName(iconName);
		item.setImageFileName(imageName);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setImageType(WBRes.LocationType.ASSERT);
		return item;
	}

	List<BrushRes> resList = new ArrayList<>();

	private static ShapeBrushManager instance;

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static ShapeBrushManager getSingletManager(Context context) {
		if (instance == null) {
			instance = new ShapeBrushManager(context);
		}
		return instance;
	}

	@Override
	public int getCount() {
		return resList.size();
	}


	@Override
	public BrushRes getRes(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to getCount() - 1.
		return resList.get(index);
	}


	@Override
	public WBRes getRes(String name) {
		for (int i = 0; i < resList.size(); i++) {
			WBRes res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	@Override
	public boolean isRes(String resName) {
		return false;
	}

}
