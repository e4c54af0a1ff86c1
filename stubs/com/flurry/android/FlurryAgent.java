// Stand-in for FlurryAgent (com.flurry.android; no served version has init(Context, String)):
// logs the events it is given once initialised, sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static volatile boolean logEnabled = true;
    private static volatile String apiKey;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (logEnabled && apiKey != null) {
            Log.i(TAG, eventId + " " + parameters);
        }
    }
}
