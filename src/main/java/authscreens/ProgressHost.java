package authscreens;

/**
 * Screen that shows a waiting dialog while an authentication request runs.
 */
public interface ProgressHost {
    void showWaiting();

    /** Closes the waiting dialogs and logs that the request failed. */
    void logError();
}
