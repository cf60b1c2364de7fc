package app.form;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.screen.form.FormActivity;

import java.io.File;

import app.form2.FormHost;
import app.form3.FormItemView;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

/**
 * Fetch of a form document's file for its preview card. Kind 2 is the answer: the file is decoded
 * and shown on the option's card. Kind 3 is the failure: the card only stops its spinner. Kind 1
 * answers the deletion of the option's file (DispatchRunnable case 16).
 */
public final class UploadListener implements ResponseCallback, ResultListener {
    public final FormController controller;
    public final FormItemOption option;
    public final int kind;

    public UploadListener(FormController controller, FormItemOption option, int kind) {
        this.controller = controller;
        this.option = option;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        // A file that is not an image (a PDF) decodes to null and shows no preview.
        Bitmap bitmap = null;
        if (kind == 2 && obj instanceof File) {
            bitmap = BitmapFactory.decodeFile(((File) obj).getPath());
        }
        showImage(bitmap);
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        showImage(null);
    }

    /**
     * Does nothing once the form screen or the item's fragment is gone.
     */
    public void showImage(Bitmap bitmap) {
        if (!controller.isAttached()) {
            return;
        }
        FormActivity activity = (FormActivity) controller.view;
        FormHost host = (FormHost) activity.getSupportFragmentManager().findFragmentByTag(FormActivity.formItemFragmentTag);
        if (host == null) {
            return;
        }
        FormItemView itemView = host.getItemView(option.getFormItemNo());
        if (itemView != null) {
            host.pendingItems.remove(itemView);
            if (kind == 1) {
                // Kind 1 answers the deletion of the option's file: the option is emptied.
                itemView.setMessage(option.getOptionNo(), "");
                return;
            }
            itemView.setImage(bitmap, option.getOptionNo());
        }
    }
}
