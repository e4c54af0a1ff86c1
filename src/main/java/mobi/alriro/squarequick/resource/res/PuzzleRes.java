package mobi.alriro.squarequick.resource.res;

import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

import mobi.alriro.lib.resource.WBRes;

/**
 * A collage template: the JSON asset at layoutPath for imageNumber photos.
 */
public class PuzzleRes extends WBRes {
	private int imageNumber;
	private String layoutPath;
	private JSONObject jsonObject;

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public void setLayoutPath(String layoutPath) {
		this.layoutPath = layoutPath;
	}

	/**
	 * Reads and parses the asset; the context must be set. On failure the JSON stays null.
	 */
	public void loadDataFromFile() {
		try (InputStream in = getResources().getAssets().open(layoutPath)) {
			jsonObject = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Log.e("PuzzleRes", "cannot load " + layoutPath, e);
		}
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
}
