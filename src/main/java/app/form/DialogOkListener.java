package app.form;

import android.content.DialogInterface;

import com.garrelia.prm.patient.screen.form.FormActivity;

/**
 * OK button of the form screen's dialogs. Which 0: a category was sent, back to the category
 * list. Which 1 (nothing to show) and 2 (item type not supported): the form screen closes.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final FormActivity activity;
    public final int which;

    public DialogOkListener(FormActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        if (which == 0) {
            activity.showCategoryFragment();
        } else {
            activity.finish();
        }
    }
}
