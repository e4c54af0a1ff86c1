/*
 * Supplies the picture-in-picture filter choices through a lazily created singleton. Its
 * constructor builds a fixed, ordered list of GPU filter entries, starting with the unfiltered
 * original and followed by pixel, lookup, tone and a few named styles. Each entry has the FILTERED
 * icon type and a white text label. getRes reads the list by index or name, and dispose releases
 * every entry. isRes always returns false.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;
import android.graphics.Color;

import club.magicphoto.squarequicknew.R;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;
import mobi.alriro.squarequick.resource.res.PipGPUFilterRes;

public class PipFilterArtManager implements WBManager {

	private static PipFilterArtManager bManager;
	private List<PipGPUFilterRes> resList = new ArrayList<PipGPUFilterRes>();

	private Context mContext;
	private String strValue;

	private PipFilterArtManager(Context context) {
		// Must be assigned before the first initAssetItem call, because every entry takes its
		// context from this field.
		mContext = context;
		// Index 0 is the no-filter choice, labelled with the localized R.string.original text
		// rather than a fixed word.
		resList.add(initAssetItem("f0", GPUFilterType.NOFILTER,
				mContext.getResources().getString(R.string.original)));

		// Names do not follow list position: f32 to f37 come straight after f0, so index 1 is f32.
		// The names f20, f22 and f29 to f31 are never created, so getRes(String) returns null for
		// them.
		resList.add(initAssetItem("f32", GPUFilterType.PIXEL_P13, "N1"));
		resList.add(initAssetItem("f33", GPUFilterType.PIXEL_P14, "N2"));
		resList.add(initAssetItem("f34", GPUFilterType.PIXEL_P15, "N3"));
		resList.add(initAssetItem("f35", GPUFilterType.PIXEL_P16, "N4"));
		resList.add(initAssetItem("f36", GPUFilterType.PIXEL_P17, "N5"));
		resList.add(initAssetItem("f37", GPUFilterType.PIXEL_P18, "N6"));

		resList.add(initAssetItem("f19", GPUFilterType.LOOKUP_01, "A1"));
		resList.add(initAssetItem("f21", GPUFilterType.LOOKUP_03, "A2"));
		resList.add(initAssetItem("f23", GPUFilterType.LOOKUP_05, "A3"));
		resList.add(initAssetItem("f24", GPUFilterType.LOOKUP_12, "A4"));
		resList.add(initAssetItem("f25", GPUFilterType.LOOKUP_14, "A5"));

		resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG, "YOUNG"));
		resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM, "WARM"));
		resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL, "NATURAL"));
		resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE, "ROMANCE"));
		resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE, "PURE"));
		resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME, "TIME"));
		resList.add(initAssetItem("f7", GPUFilterType.TONE_MORNING, "MORNING"));
		resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE, "ONCE"));
		resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE, "CUPCAKE"));
		resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO, "FROYO"));
		resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR, "ECLAIR"));
		resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE, "APPLE"));
		resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY, "CHERRY"));
		resList.add(initAssetItem("f14", GPUFilterType.TONE_COCONUT, "COCONUT"));
		resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK, "PINK"));
		resList.add(initAssetItem("f16", GPUFilterType.TONE_YELLOW, "YELLOW"));
		resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK, "HULK"));
		resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE, "BLUE"));

		resList.add(initAssetItem("f26", GPUFilterType.Y1978, "1978"));
		resList.add(initAssetItem("f27", GPUFilterType.ALONE, "ALONE"));
		resList.add(initAssetItem("f28", GPUFilterType.DREAM, "DREAM"));
	}

	/**
	 * The instance keeps the application context, so it does not hold an Activity; the context
	 * passed on later calls is ignored.
	 */
	public static PipFilterArtManager getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new PipFilterArtManager(context.getApplicationContext());
		}
		return bManager;
	}

	/**
	 * Each entry gets the given filter, the FILTERED icon type, and a visible label in Color.WHITE
	 * taken from text.
	 */
	protected PipGPUFilterRes initAssetItem(String name,
			GPUFilterType filterType, String text) {
		PipGPUFilterRes res = new PipGPUFilterRes();
		res.setContext(mContext);
		res.setName(name);
		res.setIconType(WBRes.LocationType.FILTERED);

		res.setFilterType(filterType);
		res.setIsShowText(true);
		res.setTextColor(Color.WHITE);
		res.setShowText(text);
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
			// Returns the first exact, case-sensitive name match, or null if nothing matches.
			if (resList.get(i).getName().compareTo(name) == 0) {
				return resList.get(i);
			}
		}
		return null;
	}

	/**
	 * Calls dispose on every entry but leaves them in the list and keeps the singleton, so later
	 * getRes calls return the disposed entries.
	 */
	public void dispose() {
		if (resList != null) {
			for (PipGPUFilterRes res : resList) {
				res.dispose();
			}
		}
	}

	/**
	 * Returns false for every name, including names that getRes(String) finds.
	 */
	@Override
	public boolean isRes(String name) {
		return false;
	}

}
