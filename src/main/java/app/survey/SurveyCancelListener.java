/*
 * Reacts to the cancellation of a survey screen dialog. Kind 0 aborts any pending answer upload
 * held by the presenter and dismisses the loading dialog; any other kind closes the activity.
 */
package app.survey;

import android.content.DialogInterface;

import app.network2.NetworkRequest;

import com.garrelia.prm.patient.screen.survey.SurveyActivity;

public final class SurveyCancelListener implements DialogInterface.OnCancelListener {

    public final int kind;

    public final SurveyActivity activity;

    public SurveyCancelListener(SurveyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                // Cancelling the loading dialog aborts the pending answer upload
                NetworkRequest sendResultRequest = ((SurveyPresenter) activity.presenter).sendResultRequest;
                // The upload handle is null until submitQuestionResult has sent an answer.
                if (sendResultRequest != null) {
                    sendResultRequest.cancel();
                }
                activity.loadingDialog.dismiss();
                break;

            default:
                activity.finish();
                break;
        }
    }
}
