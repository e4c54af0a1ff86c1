package mobi.alriro.newsticker.collagelib;

import java.util.Map;

/**
 * Receives the collage view's analytics events.
 */
public interface FlurryAgentListener {
	void logEvent(String pageType, Map<String, String> map);
}
