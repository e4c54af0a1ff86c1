/*
 * Builds the list once, when the singleton is created. addSticker moves or inserts an entry at the
 * front, trims the list to 30 and rewrites the whole preference string. apply() saves it in the
 * background, and callers see the change at once through the live list.
 */
package mobi.alriro.newsticker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.resources.res.StickerRes;

/**
 * Recently used stickers, most recent first, unique by name, kept in preferences as lines of
 * "name\tfile". A file path starting with "/" is a DIY sticker on disk, anything else an asset.
 */
public class StickerHistory {
    private static final String PREFS = "sticker_history";
    private static final int MAX = 30;
    private static StickerHistory instance;

    private final Context context;
    private final List<StickerRes> list = new ArrayList<>();

    public static synchronized StickerHistory getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, which outlives any activity passed in.
            instance = new StickerHistory(context.getApplicationContext());
        }
        return instance;
    }

    private StickerHistory(Context context) {
        this.context = context;
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, "");
        // On first run the saved string is empty, so its one empty line has a single part and is
        // skipped, which leaves the list empty.
        for (String line : saved.split("\n")) {
            // A name or path containing a tab splits into more than two parts, and that line is
            // dropped on the next load.
            String[] parts = line.split("\t");
            // DIY files deleted since then are dropped.
            if (parts.length == 2 && (!parts[1].startsWith("/") || new File(parts[1]).exists())) {
                list.add(create(parts[0], parts[1]));
            }
        }
    }

    private StickerRes create(String name, String file) {
        // Paths starting with "/" become CACHE entries; anything else becomes ASSERT.
        WBRes.LocationType type = file.startsWith("/") ? WBRes.LocationType.CACHE : WBRes.LocationType.ASSERT;
        StickerRes res = new StickerRes();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(file);
        res.setImageFileName(file);
        res.setIconType(type);
        res.setImageType(type);
        return res;
    }

    /** The live list; empty when there is no history. */
    public List<StickerRes> getStickerResHistory() {
        return list;
    }

    public boolean isNull() {
        return list.isEmpty();
    }

    public void addSticker(StickerRes res) {
        // Names are kept unique, so removing the first match removes the only one.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(res.getName())) {
                list.remove(i);
                break;
            }
        }
        // A fresh StickerRes is built from the name and icon file, so the caller's object is not
        // stored; its image file is set to the icon file.
        list.add(0, create(res.getName(), res.getIconFileName()));
        // With 30 entries, adding a new name gives 31 and the oldest is removed. Re-adding an
        // existing name keeps the size unchanged.
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        List<String> lines = new ArrayList<>();
        for (StickerRes r : list) {
            lines.add(r.getName() + "\t" + r.getIconFileName());
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(PREFS, TextUtils.join("\n", lines));
        editor.apply();
    }
}
