package app.legalnotice.ui;

/**
 * Host of the legal notice detail: told when the notice starts loading, is shown, or failed.
 */
public interface LegalNoticeView {
    void onLoadStarted();

    /** The notice is on screen. */
    void refresh();

    void onLoadFailed();
}
