/*
 * Sets up app-wide state when the process starts. onCreate stores the application context in a
 * static field, starts logging, analytics, crash reporting and billing, sorts the device into a
 * memory tier, loads the text-editor fonts and applies a stored no-ads flag. The static helpers
 * below read that context, so they depend on onCreate having run first. Window size is read lazily
 * and cached, and navigation-bar detection combines a framework resource with a system property
 * read through reflection.
 */
package mobi.alriro.squarequick.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.socks.library.KLog;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCrop;
import mobi.alriro.lib.instatextview.resource.manager.FontManager;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.newsticker.AdManager.KeyManager;
import mobi.alriro.newsticker.activity.StickerForNew;
import mobi.alriro.newsticker.bill.googleBill.NewGoogleBillingUtil;
import mobi.alriro.squarequick.billing.AdshowHelp;

public class SquareQuickApplication extends Application {
    /**
     * Set at the start of onCreate; every static helper here and AdshowHelp's preference access
     * dereference it.
     */
    public static Context context;
    public static boolean isLowMemoryDevice = false;
    /**
     * Assigned in onCreate from the memory class; isMiddleMemoryDevice is only ever set to true,
     * so it stays false unless the 192–256 range matched.
     */
    public static boolean isMiddleMemoryDevice;
    public static boolean islargeMemoryDevice;
    public final static int Keyid=0;
    public static Typeface TextFont;
    public static List<String> stringList = new ArrayList<String>();
    public static boolean isclickab = false;
    /**
     * -1 marks "not yet read"; the first getter call replaces it with the pixel size, and later
     * calls return that cached value even if the display metrics change.
     */
    private static int window_width = -1;
    private static int window_height = -1;
    private static boolean isshowad=true;
    public static boolean isIsshowad() {
        return isshowad;
    }

    /**
     * Updates the local flag and copies it into StickerForNew so both read the same ad state;
     * AdshowHelp calls this with false after a matching purchase.
     */
    public static void showAd(boolean showAd) {
        isshowad = showAd;
        StickerForNew.isshowad=isshowad;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before AdshowHelp.getlocalvalue below and before any static helper, since they
        // all read this field.
        context=getApplicationContext();
        KLog.init(true);
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        Fabric.with(this, new Crashlytics());
        KeyManager.Startmanager(Keyid);
        ActivityManager activityManager = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        final int memoryClass = activityManager.getMemoryClass();
        NewGoogleBillingUtil.getInstance().initSkuAndSub();

        // Memory class is the per-app heap limit in MB, and the tiers split at 192 and 256: 128 is
        // low, 256 is middle because the range is inclusive, and 384 is large.
        isLowMemoryDevice = memoryClass < 192;

        ActivityManager.MemoryInfo myMI = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(myMI);


        if (memoryClass >= 192 && memoryClass <= 256) {
            isMiddleMemoryDevice = true;
        }

        BitmapCrop.memoryClass= activityManager.getMemoryClass();
        islargeMemoryDevice = memoryClass > 256;



        // Builds one Typeface per FontManager entry in index order, so position i in the list
        // handed to InstaTextView matches font resource i.
        List<Typeface> list = new LinkedList<Typeface>();
        FontManager fontManager = new FontManager();
        int count = fontManager.getCount();
        for (int i = 0; i < count; i++) {
            Typeface typeface = fontManager.getRes(i).getFontTypeface(getApplicationContext());
            list.add(typeface);
        }
        InstaTextView.setTfList(list);
        // If the asset cannot be loaded, the exception is printed and TextFont stays null, so code
        // that reads it must allow for null.
        try {
            TextFont = Typeface.createFromAsset(getAssets(), "font/Gotham_Book.otf");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Restores the no-ads state persisted by AdshowHelp; the stored default is false, so ads
        // stay on until a purchase has been recorded.
        Boolean b=  AdshowHelp.getlocalvalue();
        if (b) {
            showAd(false);

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }
    public static void getRuntimeMemory() {
        KLog.e(Runtime.getRuntime().totalMemory() / 1048576);
    }

    public static void getMaxMemory() {
        KLog.e(Runtime.getRuntime().maxMemory() / 1048576);
    }

    public static int getWindow_width() {

        if (window_width == -1) {
            window_width = context.getResources().getDisplayMetrics().widthPixels;
        }
        return window_width;
    }

    public static int getWindow_height() {
        if (window_height == -1) {
            window_height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return window_height;
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys system property override it: "1" forces false, "0" forces true, and any
     * other value or a reflection failure keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * 底部虚拟占有的全高度
     */
    public static int getVirtualBarHeigh() {
        // getRealMetrics, called via reflection, includes system bars, while getHeight excludes
        // them; e.g. 2340 real minus 2214 usable gives 126. Any reflection failure returns 0.
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return vh;
    }

    private void getMemoryInfo(){
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mInfo);
        Log.e("Memory", "系统总内存:" + mInfo.totalMem / (1024 * 1024) + "M");
        Log.e("Memory", "系统剩余内存:" + (mInfo.availMem) / (1024 * 1024) + "M");
        Log.e("Memory", "系统是否处于低内存运行：" + mInfo.lowMemory);
        Log.e("Memory", "系统剩余内存低于" + (mInfo.threshold) / (1024 * 1024) + "M时为低内存运行");

    }
    /**
     * Reads the first line of /proc/meminfo, e.g. "MemTotal: 3809620 kB", and splits it on
     * whitespace so fields[1] is the kB figure. That figure is multiplied by 1024 as a long to get
     * bytes, then formatted for display. On an IOException the size stays 0.
     */
    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            initial_memory = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为字节
            reader.close();

        }  catch (IOException e) {
        }
        return Formatter.formatFileSize(getBaseContext(), initial_memory);
    }
}
