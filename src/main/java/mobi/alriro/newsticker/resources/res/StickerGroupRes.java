package mobi.alriro.newsticker.resources.res;

/**
 * A group icon standing for several sticker asset paths.
 */
public class StickerGroupRes extends StickerRes {
    private String[] groups;

    public String[] getGroups() {
        return groups;
    }

    public void setGroups(String[] groups) {
        this.groups = groups;
    }
}
