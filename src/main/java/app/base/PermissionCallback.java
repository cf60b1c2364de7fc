/*
 * Pair of outcomes for a permission request; AttachmentPresenter.requestPermissions calls
 * onGranted.
 */
package app.base;

public interface PermissionCallback
{
    void onGranted();

    void onDenied();
}
