/*
 * Supplies sticker bitmaps from three kinds of locations: online through the parent class, a cache
 * file decoded at reduced size, and the app's asset folder. Asset files whose path contains "key"
 * are decoded by getkeymap, which flips each byte before decoding. A static map built once by
 * setKeymap keeps those bitmaps per sticker category, so later getImageFromAssetsFile calls reuse
 * them. The map is shared by all instances. After clearmap drops it, lookups decode the file again
 * each time until setKeymap runs again.
 */
package mobi.alriro.newsticker.resources.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.alriro.lib.bitmap.BitmapUtil;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.newsticker.resources.manager.StickerAssetsManager;
import mobi.alriro.newsticker.type.StickerTypeEnum;

public class StickerRes extends WBImageRes {
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Decodes the cache file named by the icon file name with a requested sample size of 3, so a
     * 900-pixel-wide file comes back no wider than 450 pixels. For any location type other than
     * cache it returns null.
     */
    public Bitmap getNativeBitmap() {
        Bitmap bitmap = null;
        if (getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;

            options.inPurgeable = true;     // 虽已经不再使用，仍保留
            options.inInputShareable = true;
            // inJustDecodeBounds ends up false before the decode, so the call returns real pixels
            // rather than only the dimensions.
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
        }

        return bitmap;
    }
    /**
     * Picks the decoder by the image location type. Online defers to the parent, and cache decodes
     * the icon file at sample size 3. Every other type reads the icon file from assets at half
     * size, which goes through the "key" cache path when the name contains "key".
     */
    @Override
    public Bitmap getIconBitmap() {

        Bitmap bitmap = null;

        if (getImageType() == WBRes.LocationType.ONLINE) {
            bitmap = super.getIconBitmap();
        } else if (getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 3;

            options.inPurgeable = true;     // 虽已经不再使用，仍保留
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
        } else {
            bitmap = getImageFromAssetsFile(getResources(), getIconFileName(), 2);
        }
        return bitmap;
    }
    /**
     * Returns the full-size image at sample size 1. A resource location decodes iconID through
     * BitmapUtil, and an asset location decodes imageFileName through getImageFromAssetsFile. A
     * cache icon type decodes the icon file. A null image type gives null, and any other case
     * falls back to the parent.
     */
    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null)
            return null;
        if (imageType == WBRes.LocationType.RES) {
            return BitmapUtil.getImageFromResourceFile(getResources(), iconID);
        } else if (imageType == WBRes.LocationType.ASSERT) {
            return getImageFromAssetsFile(getResources(), imageFileName, 1);
        } else if (iconType == WBRes.LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;

            options.inPurgeable = true;     // 虽已经不再使用，仍保留
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(getIconFileName(), options);
        } else {
            return super.getLocalImageBitmap();
        }
    }

    /**
     * Maps a category name to a map from asset path to decoded bitmap. It is null until setKeymap
     * runs and again after clearmap.
     */
    private static HashMap<String,HashMap> keymap;

public static boolean mapisnull(){
    if(keymap==null){
        return true;
    }else {
        return false;
    }
}
    /**
     * Returns at once if the map already exists, so repeated calls do not decode again. Otherwise,
     * for each sticker type whose name contains "key", it walks every resource of that type's
     * StickerAssetsManager and decodes its icon file at half size into a per-type map keyed by the
     * icon path.
     */
    public static void setKeymap(Context context) {
        if (keymap != null) {
            return;
        }else {
            if(keymap==null){
            keymap = new HashMap<>();}

        }

        BitmapFactory.Options  options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 2;
        options.inPurgeable = true;     // 虽已经不再使用，仍保留
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        for (StickerTypeEnum stickerTypeEnum : StickerTypeEnum.values()) {
            if (stickerTypeEnum.getName().contains("key")){
                StickerAssetsManager  stickerAssetsManager = new StickerAssetsManager(context,stickerTypeEnum);
                HashMap hashMap = new HashMap();
                for (int i=0;i<stickerAssetsManager.getCount();i++){


                        hashMap.put(stickerAssetsManager.getRes(i).getIconFileName(), getkeymap(context.getResources(), stickerAssetsManager.getRes(i).getIconFileName(),options));
                }
                // The per-type map is stored under the type name. getImageFromAssetsFile later
                // finds it by taking the folder part of a file path, so the type name must equal
                // the asset folder name.
                keymap.put(stickerTypeEnum.getName(),hashMap);
            }

        }

    }
    /**
     * Empties the map and nulls it, so a later setKeymap rebuilds it. The bitmaps are dropped here
     * but not recycled.
     */
    public static void clearmap(){
        if(keymap!=null) {
            keymap.clear();
            keymap=null;
        }
    }
    // Assets whose path contains "key" are stored XOR-ed with 0x63
    private static Bitmap getkeymap(Resources resources, String fileName,BitmapFactory.Options  options) {
        Bitmap bitmap = null;

        InputStream inputStream;
        try {
            inputStream = resources.getAssets().open(fileName);
            int length=0;
            // Waits until available() reports a nonzero count and sizes the buffer from that
            // count. The read loop then fills the buffer byte by byte. If the asset holds more
            // bytes than that count, the index overruns, the exception is caught, and null is
            // returned.
            while (length==0){
                length = inputStream.available();
            }
            byte[] bytes = new byte[length];
            int i=0;
            // read() yields each byte as 0 to 255 and yields -1 at the end. Each byte is XORed
            // back before it is stored.
            while((length = inputStream.read()) > -1) {
                byte a =(byte) (length^0x63);
                bytes[i++]=a;
            }
         // A failed decode gives null rather than throwing, and that null is returned.
         bitmap=   BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }


    /**
     * Applies the same byte reversal as getkeymap, but first collects the bytes into a growable
     * list. The buffer length therefore comes from the bytes actually read, not from available().
     */
    private static Bitmap getkeymap2(Resources resources, String fileName,BitmapFactory.Options  options) {
        Bitmap bitmap = null;

        InputStream inputStream;
        try {
            inputStream = resources.getAssets().open(fileName);


            int  length ;
            ArrayList<Byte> bs = new ArrayList<>();
            while((length = inputStream.read()) > -1) {
                byte a =(byte) (length^0x63);
                bs.add(a);
            }
            byte[] bytes = new byte[bs.size()];
            int i=0;
            for (byte b:bs){
                bytes[i]=b;
                i++;
            }
            bitmap=   BitmapFactory.decodeByteArray(bytes, 0, bs.size(),options);

            inputStream.close();
            bs.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * Decodes an asset at the given sample size. Names containing "key" go through the byte
     * reversal. When keymap exists, the cached bitmap for that path is reused, and a missing or
     * recycled one is decoded and stored back. Other names decode the stream directly, and an IO
     * failure returns null.
     */
    public Bitmap getImageFromAssetsFile(Resources resources, String fileName, int samplesize) {

        BitmapFactory.Options  options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = samplesize;
        options.inPurgeable = true;     // 虽已经不再使用，仍保留
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
            if (fileName.contains("key")) {
                if (keymap != null) {
                    // The category key is everything before the last slash, so "keyA/5.png" gives
                    // "keyA". keymap must already hold a map under that name for the lookup below
                    // to go on.
                    String  key =fileName.substring(0,fileName.lastIndexOf("/"));
                    HashMap map =keymap.get(key);
                    bitmap=  (Bitmap) map.get(fileName);
                    if (bitmap == null ||bitmap.isRecycled()) {
                        bitmap = getkeymap(resources, fileName,options);
                        map.put(fileName,bitmap);
                    }
                } else {
                    // With no map, each call decodes the file again and nothing is stored.
                    KLog.e();
                    bitmap = getkeymap(resources, fileName, options);
                }
            } else {
                InputStream inputStream;
                try {
                    inputStream = resources.getAssets().open(fileName);
                    bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        return bitmap;
    }

}
