/*
 * Handles the two buttons of the cancel-step confirmation dialog that StepItemFragment builds. In
 * mode 0 it sends a cancel request for the fragment's current appointment. Any other mode returns
 * to the previous screen. The request goes through the presenter's stepItemCall slot, which the
 * create, update and type-lookup requests of the same screen also use, so only one of them runs at
 * a time.
 */
package app.mysteps2;

import android.content.DialogInterface;

import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;

import app.auth.ReportManager;
import app.mysteps.MyStepsCallback;
import app.mysteps.MyStepsPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import stepsui.StepItemHost;

public final class CancelStepsClickListener implements DialogInterface.OnClickListener {
    public final StepItemFragment view;
    /**
     * A compile-time constant, so it can serve as a case label; StepItemFragment passes 0 for the
     * Yes button and 1 for No.
     */
    private final int MODE_YES = 0;
    public final int method;

    public CancelStepsClickListener(StepItemFragment view, int method) {
        this.method = method;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (method) {
            case MODE_YES:
                StepItemHost activity = view.host;
                MyStepsAppointement appointement = view.stepResponse.getAppointment();

                // The host must be a MyStepsActivity; any other host type throws
                // ClassCastException here.
                MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)activity).presenter;
                String appointementUid = appointement.getUid();
                NetworkRequest call = presenter.stepItemCall;
                // only start a new request when none is running
                if (call == null || !call.running) {
                    // ReportManager's secondary object must be a PatientStay; its uid becomes the
                    // first URL property and the appointment uid the second.
                    String stayId = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
                    NetworkRequest request = new NetworkRequest(ApiEndpoint.CANCEL_STEPS);
                    request.addUrlProperty(stayId);
                    request.addUrlProperty(appointementUid);
                    presenter.stepItemCall = request;
                    request.resultListener = presenter;
                    request.callback = new MyStepsCallback(presenter, 4);
                    request.execute();
                    if (presenter.isAttached()) {
                        ((MyStepsActivity) presenter.view).showProgress();
                    }
                }
                break;
            default:
                ((MyStepsActivity)view.host).navigateBack();
                break;
        }
    }
}
