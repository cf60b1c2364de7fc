/*
 * Reacts to buttons of authentication dialogs, choosing the action by kind. Kind 0 cancels the
 * clinic list request and goes back, and kind 1 cancels the presenter's pending requests; both
 * ignore which button was pressed. Any other kind opens the resend-activation-code screen, but
 * only for the positive button. Kinds 0 and 1 require the activity's presenter to be an
 * AuthenticationFlow.
 */
package app.auth2;

import android.content.DialogInterface;

import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;

import app.auth.ReportManager;
import app.legalnotice.ActivationResendCodeFragment;
import app.network2.NetworkRequest;

final public class DialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;

    private final AuthenticateActivity activity;

        public DialogClickListener(AuthenticateActivity activity, int kind) {
            this.kind = kind;
            this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            AuthenticateActivity activity = this.activity;
            switch (kind) {
                case 0:{
            NetworkRequest clinicListRequest = ((AuthenticationFlow) activity.presenter).clinicListRequest;
            if(clinicListRequest != null){
                clinicListRequest.cancel();
            }

            activity.onBackPressed();
            return;
        }
        case 1: {
        // Annulation des requêtes en cours
        AuthenticationFlow presenter = (AuthenticationFlow) activity.presenter;
        // The array gathers the presenter's request fields in fixed slots, some left null; null
        // slots and requests never created are skipped by the check in the loop.
        NetworkRequest[] requests = {
                presenter.fusionAuthRequest,
                presenter.legalNoticeRequest,
                null,
                null,
                presenter.patientStayRequest,
                presenter.dashboardRequest,
                presenter.profileRequest,
                null,
                null,
                presenter.passwordRequest
        };
        for (NetworkRequest request : requests) {
            if(request != null){
                request.cancel();
            }
        }
        return;
    }
        default:{

            // Only BUTTON_POSITIVE acts; the negative and neutral buttons fall through, so the
            // dialog simply closes.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The fragment is replaced only while the activity is resumed. A null phone
                    // number or email becomes an empty string before it reaches
                    // ActivationResendCodeFragment.
                    if (activity.resumed) {
                      String cellNumber = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getCellNumber();
                      String email = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getEmail();
                      activity.replaceFragment(ActivationResendCodeFragment.newInstance(cellNumber == null ? "" : cellNumber, email != null ? email : ""), AuthenticateActivity.EIGHTH_FRAGMENT_TAG);
                    }
                    break;
            }
        }}

    }

}
