/*
 * Reacts to the outcome of a permission request for a download. When permission is granted it
 * shows the activity's download dialog and runs presenter.downloadRequest; when it is denied it
 * refreshes the activity's UI. Both type branches do the same.
 */
package app.document;

import app.base.PermissionCallback;

import com.garrelia.prm.patient.screen.document.DocumentActivity;

public final class DocumentTaskListener implements PermissionCallback {

    public final DocumentPresenter presenter;
    public final int type;

    public DocumentTaskListener(DocumentPresenter presenter, int type) {
        this.presenter = presenter;
        this.type = type;
    }

    @Override
    public void onGranted() {

        switch (this.type){
            case 0:
                ((DocumentActivity) this.presenter.view).downloadDialog.show();
                // downloadRequest must be set before the permission is asked, and the view must
                // still be a DocumentActivity.
                this.presenter.downloadRequest.execute();
                break;

            default:
                ((DocumentActivity) this.presenter.view).downloadDialog.show();
                this.presenter.downloadRequest.execute();
                break;

        }


    }

    @Override
    public void onDenied() {

        switch (this.type){
            case 0:
                ((DocumentActivity) this.presenter.view).refreshUi();
                break;

            default:
                ((DocumentActivity) this.presenter.view).refreshUi();
                break;

        }

    }
}
