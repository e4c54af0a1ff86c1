package mobi.alriro.squarequick.My_adjust;

/**
 * One entry of the adjust list. maxprogress 200 is a slider centred on 0, 100 one from 0;
 * progress -1 means never touched; chushi is the default value.
 */
public class Bean_Myadjust {
    private boolean haschange;
    private final int changedIcon;
    private final String name;
    private final int maxprogress;
    private final int chushi;
    private int progress;
    private int oldprogress;
    private final int icon;

    public Bean_Myadjust(boolean haschange, int changedIcon, String name, int maxprogress, int chushi, int progress, int icon) {
        this.haschange = haschange;
        this.changedIcon = changedIcon;
        this.name = name;
        this.maxprogress = maxprogress;
        this.chushi = chushi;
        this.progress = progress;
        // The value cancel goes back to: the default until a value has been entered.
        this.oldprogress = chushi;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getMaxprogress() {
        return maxprogress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChushi() {
        return chushi;
    }

    public boolean isHaschange() {
        return haschange;
    }

    public void setHaschange(boolean haschange) {
        this.haschange = haschange;
    }

    public int getOldprogress() {
        return oldprogress;
    }

    public void setOldprogress(int oldprogress) {
        this.oldprogress = oldprogress;
    }

    /** The icon to show now: the changed one once the value differs from the default. */
    public int getShowIcon() {
        return haschange ? changedIcon : icon;
    }
}
