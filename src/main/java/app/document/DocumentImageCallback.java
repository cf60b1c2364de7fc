/*
 * Refreshes the whole document list once an image arrives, so the rows are bound again; load
 * starts and load errors are ignored.
 */
package app.document;

import android.graphics.Bitmap;

import app.ui.adapters.ImageLoadCallback;

import com.garrelia.prm.patient.screen.document.DocumentActivity;

public class DocumentImageCallback implements ImageLoadCallback {

    public final DocumentActivity activity;

    public DocumentImageCallback(DocumentActivity owner) {
        activity = owner;
    }

    @Override
    public void onLoadStart() {}

    @Override
    public void onLoadError() {}

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        activity.adapter.notifyDataSetChanged();
    }
}
