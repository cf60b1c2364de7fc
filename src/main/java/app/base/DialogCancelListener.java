/*
 * Turns a dialog button into a cancel: every type, 0 to 4 and any other value, ends in
 * dialogInterface.cancel(), which runs the dialog's cancel listener and then dismisses it. A
 * button wired here therefore behaves like Back. showErrorDialog uses type 0, so OK reaches
 * FinishOnCancelListener, and the 401 dialog in showError uses type 1, so OK reaches
 * CancelDialogListener.
 */
package app.base;

import android.content.DialogInterface;

import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogCancelListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String name;
        switch (this.type) {
            case 0:
                dialogInterface.cancel();
                return;
            case 1:
                dialogInterface.cancel();
                return;
            case 2:
                name = CreateUserActivity.authenticateActivityName;
                dialogInterface.cancel();
                return;
            case 3:
                name = CreateUserActivity.authenticateActivityName;
                dialogInterface.cancel();
                return;
            case 4: {
                int state = StartActivity.DEFAULT_STATE;
                dialogInterface.cancel();
                return;
            }
            default: {
                int value = SurveyActivity.NO_VALUE;
                dialogInterface.cancel();
                return;
            }
        }
    }
}
