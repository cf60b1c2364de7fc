package createstay;

import android.content.DialogInterface;

import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;

/**
 * Cancel button of the create-stay progress dialogs. Code 0 stops the loading of the stay data
 * (doctors, date limits, reasons) and closes the screen, which cannot be filled without them. Code
 * 1 stops the patient list and goes back to step 1. Code 2 stops the stay creation and keeps the
 * form. Code 3 only closes the dialog.
 */
public final class CreateStayCancelListener implements DialogInterface.OnClickListener {
    public final CreateStayActivity activity;
    public final int code;

    public CreateStayCancelListener(CreateStayActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CreateStayPresenter presenter = (CreateStayPresenter) activity.presenter;
        dialog.dismiss();
        switch (code) {
            case 0:
                cancel(presenter.doctorRequest);
                cancel(presenter.hospitalizationRequest);
                cancel(presenter.followUpRequest);
                activity.finish();
                return;
            case 1:
                cancel(presenter.patientListRequest);
                activity.goToPreviousStep();
                return;
            case 2:
                cancel(presenter.createStayRequest);
                return;
            default:
                return;
        }
    }

    public static void cancel(NetworkRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
