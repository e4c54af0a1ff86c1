// Stand-in for the Crashlytics kit (com.crashlytics.android, not served): when Fabric starts it,
// uncaught exceptions are written to the log and handed on to the previous handler; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("Crashlytics", "Uncaught exception in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
