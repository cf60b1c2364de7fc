/*
 * Host callbacks through which ChangePasswordFragment passes a validated password change or reset,
 * together with its mode.
 */
package app.legalnotice;

public interface PasswordChangeListener {
    void onChangePasswordRequested(String oldPassword, String newPassword, String login, PasswordMode state);

    void onResetPasswordRequested(String username, String defaultUsername, String newPassword, PasswordMode state);
}
