/*
 * Handles clicks for several dialogs, by type. Types 0 and 2 open the start screen through
 * StartPresenter, and type 1 chooses between the presenter's camera and a document picker. Every
 * other type cancels the presenter's pending request when that request allows it. logout uses type
 * 2 for the button of its progress dialog.
 */
package app.base;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.Arrays;

import app.auth.ReportManager;
import app.network2.NetworkRequest;
import app.network3.MimeType;
import app.start.StartPresenter;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int type;

    public DialogClickListener(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        if (type == 0) {
            BaseActivity activity = this.activity;
            activity.getClass();
            StartPresenter.openStartActivity(activity);
        } else if (type == 1) {
            BaseActivity owner = this.activity;
            // which is the chosen entry: 0 launches the camera, and any other value opens the
            // picker.
            if (which == 0) {
                owner.presenter.launchCamera();
            } else {
                AttachmentPresenter presenter = owner.presenter;
                presenter.getClass();
                ReportManager instance = ReportManager.getInstance();
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                // The shared ReportManager's primary must hold a MimeType array; each entry is
                // mapped through ErrorLogFunction type 0 into the String array the picker filters
                // on.
                String[] mimeTypes = (String[]) Arrays.stream((MimeType[]) instance.primary).map(new ErrorLogFunction(0)).toArray(new StringArrayFactory());
                intent.addCategory("android.intent.category.OPENABLE");
                intent.putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
                intent.setType("*/*");

                ((BaseActivity) presenter.view).startActivityForResult(intent, 3);
            }
        } else if (type == 2) {
            BaseActivity logoutActivity = this.activity;
            logoutActivity.getClass();
            StartPresenter.openStartActivity(logoutActivity);
        } else {
            NetworkRequest pendingRequest = this.activity.presenter.pendingRequest;
            // A request without interruptOnCancel, or no request at all, is left untouched.
            if (pendingRequest != null && pendingRequest.interruptOnCancel) {
                pendingRequest.cancel();
            }
        }
    }
}
