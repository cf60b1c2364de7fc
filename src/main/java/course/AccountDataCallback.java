/*
 * Turns course screen responses into updates on the presenter's CourseActivity, and drops any
 * response once the presenter is detached. The account response stores the stay on the presenter
 * and fills every summary field. It may also start a second request, whose answer comes back
 * through a new instance of this class with kind 1 on the same presenter.
 */
package course;

import android.graphics.BitmapFactory;
import android.view.View;

import com.garrelia.prm.patient.manager.network.model.MyAccountResponse;
import com.garrelia.prm.patient.model.Clinic;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.sainthilaire.prm.patient.R;

import java.io.File;

import app.auth.StatsCounters;
import app.course.CoursePresenter;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.patient.PatientStayUtils;
import app.util.DateUtils;

/**
 * Results of the course screen requests, by kind: 0 the account data, which fills the stay
 * summary and asks for the stay's QR code when it is to be shown, 1 the QR code image file.
 */
public final class AccountDataCallback implements ResponseCallback {

    public final CoursePresenter presenter;
    public final int kind;

    public AccountDataCallback(CoursePresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    /**
     * Null and empty both become the dash placeholder, so no summary field is left blank.
     */
    private static String orDash(String value) {
        return value == null || value.isEmpty() ? " - " : value;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        // Checked first, so a late response never touches the activity or replaces the presenter's
        // stay.
        if (!presenter.isAttached()) {
            return;
        }
        CourseActivity activity = (CourseActivity) presenter.view;
        if (kind == 1) {
            File file = (File) obj;
            // A null file, or one that does not decode, reaches showQrCode as a null bitmap.
            activity.showQrCode(file == null ? null : BitmapFactory.decodeFile(file.getPath()));
            return;
        }
        MyAccountResponse response = (MyAccountResponse) obj;
        PatientStay stay = response.getPatientStay();
        presenter.patientStay = stay;
        String[] steps = activity.getResources().getStringArray(R.array.activitycourse_steps);
        // The step is clamped to the last entry: with 5 step texts, a step of 7 gives min(7, 4) =
        // 4 and shows the last text.
        activity.stepDescription.setText(steps[Math.min(PatientStayUtils.getStep(stay), steps.length - 1)]);
        Clinic clinic = stay.getClinic();
        activity.clinicValue.setText(orDash(clinic == null ? null : clinic.getName()));
        activity.entryReasonValue.setText(orDash(stay.getHospitalizationReason() == null ? null : stay.getHospitalizationReason().getDisplayName()));
        activity.followupReasonValue.setText(orDash(stay.getFollowUpReason() == null ? null : stay.getFollowUpReason().getDisplayName()));
        activity.doctorValue.setText(orDash(stay.getDoctor() == null ? null : stay.getDoctor().getFullName()));
        // Kept on the activity as well as shown. It is null when the clinic or its contact help is
        // missing, and the field then shows the dash.
        activity.phoneNumber = clinic == null || clinic.getContactHelp() == null ? null : clinic.getContactHelp().getPhoneNumber();
        activity.nursePhoneValue.setText(orDash(activity.phoneNumber));
        activity.interventionDateValue.setText(orDash(DateUtils.getInstance().formatDate(stay.getSurgeryDate())));
        activity.exitDateValue.setText(orDash(DateUtils.getInstance().formatDate(stay.getOutingDate())));
        activity.companionCode.setText(orDash(stay.getCompanionCode()));
        if (response.isShowPatientStayQRCode()) {
            activity.qrCodeLayout.setVisibility(View.VISIBLE);
            NetworkRequest qrRequest = PatientStayUtils.createPatientStayRequest(
                    StatsCounters.getInstance().secondaryCount, stay.getUId());
            // The QR answer goes to a kind 1 callback on the same presenter, and the presenter, as
            // result listener, receives the request's failure.
            qrRequest.callback = new AccountDataCallback(presenter, 1);
            qrRequest.resultListener = presenter;
            qrRequest.execute();
        } else {
            activity.qrCodeLayout.setVisibility(View.GONE);
        }
        // Runs in both branches, after the QR layout's visibility is set.
        activity.refreshUi();
    }
}
