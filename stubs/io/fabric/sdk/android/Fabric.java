// Stand-in for Fabric (io.fabric.sdk.android, not served): starts the given kits once, offline.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;

    private final Context context;

    private Fabric(Context context) {
        this.context = context;
    }

    /**
     * Takes only Crashlytics kits; Fabric's with accepts any Kit.
     */
    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext());
            for (Crashlytics kit : kits) {
                kit.onStart();
            }
        }
        return singleton;
    }

    public Context getContext() {
        return context;
    }
}
