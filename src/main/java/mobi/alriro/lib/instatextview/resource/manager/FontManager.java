package mobi.alriro.lib.instatextview.resource.manager;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.instatextview.resource.FontRes;

/**
 * The fonts of the text editor, in the order of its font list.
 */
public class FontManager {
    private final List<FontRes> resList = new ArrayList<>();

    public FontManager() {
        for (String name : new String[]{"01.ttf", "02.ttf", "03.ttf"}) {
            FontRes res = new FontRes();
            res.setName("textfont/" + name);
            resList.add(res);
        }
    }

    public int getCount() {
        return resList.size();
    }

    public FontRes getRes(int index) {
        return resList.get(index);
    }
}
