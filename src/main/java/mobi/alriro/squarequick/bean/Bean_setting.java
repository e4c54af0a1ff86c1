/*
 * Holds one settings-row description: int ids for the label and icon, a row position, and flags
 * for showing a forward arrow or a switch.
 */
package mobi.alriro.squarequick.bean;

public class Bean_setting {
    private int name;//名称
    private int pos;//位置
    private int imgsrc;//图片资源id
    private boolean shownext;//是否显示右边的大于号图片
    private boolean showswitch;//switch开关
    /**
     * Leaves showswitch false, so rows built this way show no switch.
     */
    public Bean_setting(int name, int imgsrc, boolean shownext,int pos) {
        this.name = name;
        this.imgsrc = imgsrc;
        this.shownext = shownext;
        this.showswitch = false;
        this.pos=pos;
    }

    public int getPos() {
        return pos;
    }


    /**
     * Sets the switch flag but not pos, which stays at its default of 0.
     */
    public Bean_setting(int name, int imgsrc, boolean shownext, boolean showswitch) {
        this.name = name;
        this.imgsrc = imgsrc;
        this.shownext = shownext;
        this.showswitch = showswitch;
    }

    public boolean isShowswitch() {
        return showswitch;
    }

    /**
     * Leaves every field at its default: ids and pos 0, both flags false.
     */
    public Bean_setting()
    {

    }
    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(int imgsrc) {
        this.imgsrc = imgsrc;
    }

    public boolean isShownext() {
        return shownext;
    }

    public void setShownext(boolean shownext) {
        this.shownext = shownext;
    }
}
