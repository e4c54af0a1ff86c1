/*
 * Enumerates sticker categories, each with a name string (mostly an asset-style path under
 * stickers) plus optional ad and purchase data. Each constant uses one of three constructors: name
 * only; name with an ad flag and ad key; or a buy flag, name, buy key and price. Fields a
 * constructor does not set keep their defaults of false or an empty string. shows stays null until
 * setShows is called, and price can be replaced through setPrice.
 */
package mobi.alriro.newsticker.type;

import java.io.Serializable;

public enum StickerTypeEnum implements Serializable {
	AMOJI("stickers/amoji"),
	GIRL("stickers/girl"),
	CARTOON("stickers/cartoon"),
	CUTE("stickers/cute"),
	EMOJI("stickers/emoji"),
	FRESH("stickers/fresh"),
	GIDDY("stickers/giddy"),
	GIRLBOSS("stickers/girlboss",true,"sticker_girlboss"),
	QUEEN("stickers/queen"),
	GOLDEN("stickers/golden"),
	MAKEUP("stickers/makeup"),
	SNAP("stickers/snap"),
	STICKY("stickers/sticky"),
	SUMMER("stickers/summer"),
	WEDDING("stickers/wedding"),
	WRITTING("stickers/writing"),
	HALLOWEEN("stickers/halloween" , true , "sticker_halloween"),

	YUMMY("stickers/yummy"),
	STRANGE("stickers/strange" , true , "sticker_alien"),

	/**
	 * Uses the four-argument constructor, whose boolean comes first, unlike the ad constructor,
	 * where it follows the name.
	 */
	LIFE(true,"stickers/lifekey","buy_artfont_sticker","$0.99"),

	DOODLES("stickers/doodles"),
	FUNNYFACE("stickers/funnyface"),
	DEER("stickers/deer"),

	TEXT("stickers/text"),
	CHINAEMOJI("stickers/chinaemoji"),
	BUBBLE("stickers/bubble"),
	GMOJI("stickers/gmoji"),

	ROUND("stickers/roundsticker"),

	WARMAUTUMN("stickers/warmautumn",true,"sticker_autumn"),
	Fantasyneon(true,"stickers/fantasy_neonkey","buy_fantasy_neon_sticker","$0.99"),
	Prettynumber("stickers/pretty_number"),
	Thanksgiving("stickers/thanksgiving",true,"sticker_thanks"),
	XMASPIC("stickers/xmaspic", true,"sticker_xmaspic"),
	XMASFONT("stickers/xmasfont", true, "sticker_xmasfont"),

	/**
	 * These two names are plain words, not paths under stickers.
	 */
	DIY("DIY"),
	HISTORY("HISTORY");

	private String name;
	/**
	 * Enum constants are single shared instances, so setShows and setPrice change the values seen
	 * everywhere in the process.
	 */
	private int[] shows;
	private boolean isad = false;
	private boolean isbuy = false;
	private String adkey = "";
	private String buykey = "";
	private String price = "";



	StickerTypeEnum(String name) {
		this.name = name;
	}

	StickerTypeEnum(String name, boolean isad, String adkey){
		this.isad = isad;
		this.name = name;
		this.adkey = adkey;
	}

	StickerTypeEnum(boolean isbuy,String name, String buykey, String price){
		this.isbuy = isbuy;
		this.name = name;
		this.buykey = buykey;
		this.price = price;
	}

	public void setShows(int[] shows) {
		this.shows = shows;
	}

	public String getName() {
		return name;
	}

	public int[] getShows() {
		return shows;
	}

	public boolean isIsad() {
		return isad;
	}

	public boolean isIsbuy() {
		return isbuy;
	}

	public String getAdkey() {
		return adkey;
	}

	public String getBuykey() {
		return buykey;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
