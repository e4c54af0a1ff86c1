// Stand-in for Answers (com.crashlytics.android.answers, not served): logs the events it is given,
// sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, event.toString());
    }
}
