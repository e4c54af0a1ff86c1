/*
 * Enumerates background categories, each with a numeric id, a name and a flag saying whether it is
 * locked behind a rewarded ad. Two static lookups map either a pager position or an id back to a
 * constant.
 */
package mobi.alriro.squarequick.widget.newbgview;

/**
 * 资源类型
 */
public enum BgResType {
    /**
     * Has id -1 and is used for the first pager page, which lists the supplied Uri images instead
     * of a resource category.
     */
    home(-1,"home"),

    COLOR(0,"color"),
    HALLOWEEN(1,"halloween"),
    AUTUMN(2,"autumn"),
    RIPPLE(3,"ripple"),
    MOUTH(4,"mouth"),
    LOVERED(5,"lovered"),
    LOVEGREEN(6,"lovegreen"),
    EMOJI(7,"emoji"),
    VALENTINE(8,"valentine"),
    TRIANGLE(9,"triangle"),
    KIMO(10,"kimo"),
    LOVELY(11,"lovely"),
    CARTOON(12,"cartoon"),
    OTHER(13,"other"),
    IMAGE(14,"image"),
    DESSERT(15,"bg_dessert",true),
    MAKEUP(16,"MAKEUP"),
    YELLOW(17,"YELLOW"),
    GOLDEN(18,"golden"),
    XMAS(19,"bg_xmas",true),;

   private static  BgResType[] orderlist;

    public boolean isIsad() {
        return isad;
    }


    private int type=0;
    //资源名字
    private String name="color";
    //当前类型是否需要看广告解锁
    private boolean isad=false;

    BgResType(int type, String name) {
        this.type = type;
        this.name = name;
    }
    /**
     * Only DESSERT and XMAS use this form, passing true to lock them behind an ad.
     */
    BgResType(int type, String name,boolean isad) {
        this.type = type;
        this.name = name;
        this.isad=isad;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    //取值获取对应的背景枚举类型
    public static BgResType getBgRes(int index){
         // The array is built lazily on the first call and fixes the order in which categories
         // appear as pages, which differs from the id order.
         if (orderlist ==null){
             orderlist=new BgResType[]{COLOR,XMAS,GOLDEN,DESSERT,MAKEUP,YELLOW,HALLOWEEN,AUTUMN,RIPPLE,MOUTH,LOVERED,LOVEGREEN,EMOJI,VALENTINE,TRIANGLE,KIMO,LOVELY,CARTOON,OTHER,IMAGE,DESSERT};
         }

          // index must lie in 0..20; any other value throws ArrayIndexOutOfBoundsException.
          return orderlist[index];
    }
    //根据type参数取值获取对应的枚举类型
    public static BgResType getBgResType(int typeid){
        // A linear scan that returns the first constant whose id matches.
        for (BgResType mytype:BgResType.values()
        ) {
            if (mytype.getType()==typeid){
                return mytype;
            }

        }
        // Unknown ids fall back to COLOR, so 99 gives COLOR while 19 gives XMAS.
        return COLOR;
    }
}
