package form;

import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.screen.form.FormActivity;

import app.form.FormController;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Answer to the validation of the current category step: the server sends the category item back
 * with its state. The item is merged into the form, then the submit dialog closes and the "part
 * sent" dialog shows; an item the server flags instead makes the form navigate by navigation (a
 * FormActivity.navigate code; 4 shows the current item again).
 */
public final class ControllerCallback implements ResponseCallback {

    public final FormController controller;
    public final int navigation;

    public ControllerCallback(FormController controller, int navigation) {
        this.controller = controller;
        this.navigation = navigation;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        FormController controller = this.controller;
        controller.pendingRequest = null;
        FormItem item = (FormItem) obj;
        if (item != null) {
            controller.updateItem(item);
        }
        controller.updateCategoryProgress();
        // Nothing is shown once the screen has gone.
        if (controller.isAttached()) {
            FormActivity activity = (FormActivity) controller.view;
            activity.submitDialog.dismiss();
            // A step the server accepted is sent: the dialog's OK goes back to the categories.
            if (item != null && item.getServerErrorMessage() == null) {
                activity.formPartSentDialog.show();
            } else {
                activity.navigate(navigation);
            }
        }
    }
}
