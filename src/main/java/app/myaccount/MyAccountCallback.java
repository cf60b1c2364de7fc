package app.myaccount;

/**
 * Marks the screen hosting the account display, which the fragment checks for in onAttach.
 */
public interface MyAccountCallback {
}
