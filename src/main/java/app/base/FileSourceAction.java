/*
 * Permission callback that starts getting a file once access is granted. Both kinds first hand the
 * FileResultCallback to the presenter, whose onActivityResult later delivers the file to it. Kind
 * 0 shows a dialog offering camera or local storage and keeps it in the activity's
 * secondaryDialog. Any other kind opens the camera at once. A denial shows the storage-permission
 * dialog for every kind.
 */
package app.base;

import android.app.AlertDialog;

import app.dialog.DialogItem;
import app.ui.adapters.ImageListAdapter;

import com.sainthilaire.prm.patient.R;

public final class FileSourceAction implements PermissionCallback
{
    public final int kind;

    public final FileResultCallback callback;
    public final AttachmentPresenter presenter;

    public FileSourceAction( AttachmentPresenter presenter, FileResultCallback callback, int kind )
    {
        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void onGranted()
    {
        switch ( kind )
        {
            case 0:
            {
                AttachmentPresenter presenter = this.presenter;
                presenter.callback = callback;
                BaseActivity activity = (BaseActivity) presenter.view;
                activity.getClass();
                AlertDialog.Builder builder = new AlertDialog.Builder( activity, R.style.AppTheme_Dialog );
                DialogItem[] array = {
                        new DialogItem( R.string.common_dialog_user_file_source_camera, android.R.drawable.ic_menu_camera ),
                        new DialogItem( R.string.common_dialog_user_file_source_local, android.R.drawable.ic_menu_gallery )
                };
                builder.setTitle( R.string.common_dialog_user_file_source_title );
                builder.setAdapter( new ImageListAdapter( activity, R.layout.dialog_list_image, array ), new DialogClickListener( activity, 1 ) );
                builder.setCancelable( true );
                (activity.secondaryDialog = builder.create()).show();

                return;
            }

            default:
                // The callback must be set before launchCamera, because the camera result is
                // delivered to presenter.callback.
                presenter.callback = callback;
                presenter.launchCamera();
                return;
        }
    }

    @Override
    public final void onDenied()
    {
        switch ( kind )
        {
            case 0:
            default:
                presenter.showStoragePermissionDialog();
                return;
        }
    }
}
