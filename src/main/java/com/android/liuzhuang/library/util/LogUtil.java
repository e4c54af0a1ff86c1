/*
 * Gates Android Log calls behind isShow: a message is written only when isShow() is true and the
 * object is non-null with a non-empty toString(). Since isShow() returns false, d, i, w and e
 * write nothing.
 */
package com.android.liuzhuang.library.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    
    public static boolean isShow(){
        return false;
    }
    public static boolean isShow(Object o){
        return isShow()&&o!=null&&!TextUtils.isEmpty(o.toString());
    }

    public static void d(String TAG, Object o){
        if (isShow(o)){
            Log.d(TAG, o.toString() );
        }
    }

    public static void i(String TAG, Object o){
        if (isShow(o)){
            Log.i(TAG, o.toString() );
        }
    }

    public static void w(String TAG, Object o){
        if (isShow(o)){
            Log.w(TAG, o.toString() );
        }
    }

    public static void e(String TAG, Object o){
        if (isShow(o)){
            Log.e(TAG, o.toString() );
        }
    }

}
