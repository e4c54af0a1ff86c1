/*
 * Single-method hook for starting feedback; RateDialog passes it to RateAgent.feedback.
 */
package mobi.alriro.lib.rate;

public interface Feedback {
    void startFeedback();
}
