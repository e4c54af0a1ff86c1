// Stand-in for Answers' ContentViewEvent (com.crashlytics.android.answers, not served).
package com.crashlytics.android.answers;

public class ContentViewEvent {

    /**
     * Only the content type is kept in this stub; the Answers ContentViewEvent also takes a
     * content name and id.
     */
    private String contentType;

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    @Override
    public String toString() {
        return "ContentView " + contentType;
    }
}
