package app.myaccount;

/**
 * Marks the screen hosting the account edit form, which the fragment checks for in onAttach.
 */
public interface EditAccountCallback {
}
