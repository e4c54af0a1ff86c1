// Stand-in for KLog (com.socks.library, not served): only the members the app calls.
// Silent until init(true); each call writes one android.util.Log.e line tagged with the caller's
// class, prefixed with the caller's location.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final int MAX_LENGTH = 4000;
    private static volatile boolean showLog;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void e() {
        print(null, "execute");
    }

    public static void e(Object msg) {
        print(null, msg);
    }

    public static void e(String tag, Object msg) {
        print(tag, msg);
    }

    private static void print(String tag, Object msg) {
        if (!showLog) {
            return;
        }
        // The caller is the first frame after KLog's own.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int i = 0;
        while (!stack[i].getClassName().equals(KLog.class.getName())) {
            i++;
        }
        while (stack[i].getClassName().equals(KLog.class.getName())) {
            i++;
        }
        StackTraceElement caller = stack[i];
        if (tag == null) {
            String name = caller.getClassName();
            tag = name.substring(name.lastIndexOf('.') + 1);
        }
        String text = "[ (" + caller.getFileName() + ":" + caller.getLineNumber() + ")#"
                + caller.getMethodName() + " ] " + String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.e(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
