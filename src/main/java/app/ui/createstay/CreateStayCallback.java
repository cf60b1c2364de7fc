package app.ui.createstay;

/**
 * Marker interface for the host of the stay creation screens, which cast it to
 * CreateStayActivity.
 */
public interface CreateStayCallback {
}
