/*
 * Clears the front or back file picked on the document update screen once removal is confirmed,
 * and resets that side's views so another file can be picked. The side is fixed at construction by
 * isRecto. The cleared uri and extension are the same fields DocumentClickListener.send reads to
 * build the upload.
 */
package app.document;

import android.content.DialogInterface;
import android.view.View;

import com.garrelia.prm.patient.screen.updatedocument.UpdateDocumentActivity;

/**
 * Confirmed removal of the front (recto) or back file picked on the document update screen: the
 * file is dropped and its side shows the add button again.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final UpdateDocumentActivity activity;
    public final boolean isRecto;

    public DeleteConfirmListener(UpdateDocumentActivity activity, boolean isRecto) {
        this.activity = activity;
        this.isRecto = isRecto;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateDocumentActivity activity = this.activity;
        // The dialog button index is not read, so the side comes only from isRecto.
        if (this.isRecto) {
            // With rectoUri null, send shows the missing-fields alert instead of uploading.
            activity.rectoUri = null;
            activity.rectoExtension = null;
            activity.rectoImage.setImageDrawable(null);
            activity.rectoImage.setVisibility(View.GONE);
            activity.rectoAddButton.setVisibility(View.VISIBLE);
            activity.rectoMaxSizeView.setVisibility(View.VISIBLE);
            activity.rectoDeleteButton.setVisibility(View.GONE);
        } else {
            // With versoUri null, send leaves the back out of the upload, or blocks sending while
            // the back card is visible.
            activity.versoUri = null;
            activity.versoExtension = null;
            activity.versoImage.setImageDrawable(null);
            activity.versoImage.setVisibility(View.GONE);
            activity.versoAddButton.setVisibility(View.VISIBLE);
            activity.versoMaxSizeView.setVisibility(View.VISIBLE);
            activity.versoDeleteButton.setVisibility(View.GONE);
        }
    }
}
