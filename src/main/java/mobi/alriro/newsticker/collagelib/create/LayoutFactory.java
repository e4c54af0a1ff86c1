package mobi.alriro.newsticker.collagelib.create;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a template, {"cells":[[left,top,right,bottom],...]} in fractions of the collage area, and
 * hands each cell to the builder. A null template gives an empty puzzle.
 */
public class LayoutFactory {

	public void buildLayouts(JSONObject json, DefaultLayoutBuilder builder) {
		JSONArray cells = json == null ? null : json.optJSONArray("cells");
		for (int i = 0; cells != null && i < cells.length(); i++) {
			JSONArray c = cells.optJSONArray(i);
			builder.buildImageLayout((float) c.optDouble(0), (float) c.optDouble(1),
					(float) c.optDouble(2), (float) c.optDouble(3));
		}
	}
}
