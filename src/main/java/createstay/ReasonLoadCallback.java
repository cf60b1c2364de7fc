package createstay;

import com.garrelia.prm.patient.model.HospitalizationReason;
import com.garrelia.prm.patient.model.MyStepsFollowUpReasons;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.ui.createstay.CreateStayDataFragment;

/**
 * Receives the clinic's reasons for the stay data step: kind 0 the hospitalization reasons, any
 * other kind the follow-up reasons. The fragment's pick lists are filled once everything they need
 * has arrived.
 */
public final class ReasonLoadCallback implements ResponseCallback {

    public final CreateStayPresenter presenter;
    public final CreateStayDataFragment fragment;
    public final int kind;

    public ReasonLoadCallback(CreateStayPresenter presenter, CreateStayDataFragment fragment, int kind) {
        this.presenter = presenter;
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        // A null list counts as empty, so the step can still be filled.
        if (kind == 0) {
            presenter.hospitalizationRequest = null;
            HospitalizationReason[] reasons = (HospitalizationReason[]) result;
            fragment.hospitalizationReasons = reasons == null ? new HospitalizationReason[0] : reasons;
        } else {
            presenter.followUpRequest = null;
            MyStepsFollowUpReasons[] reasons = (MyStepsFollowUpReasons[]) result;
            fragment.followUpReasons = reasons == null ? new MyStepsFollowUpReasons[0] : reasons;
        }
        // The fragment may be off screen by now; its lists are filled when its view exists.
        if (fragment.doctorDialogBuilder != null) {
            fragment.populateDialogs();
        }
    }
}
