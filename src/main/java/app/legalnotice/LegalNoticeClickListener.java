/*
 * Handles clicks on the legal-notice screen, with mode choosing the action. Modes 0 and 1 open a
 * ClinicListFragment in modes 2 and 1, mode 2 sends the acceptance, and any other value asks the
 * user to confirm a refusal. Each action runs only while the fragment still holds its listener,
 * which LegalNoticeFragment sets in onAttach and clears in onDetach. The first three actions cast
 * that listener to AuthenticateActivity.
 */
package app.legalnotice;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.auth2.AuthResponseCallback;
import app.auth2.AuthenticationFlow;
import app.base.DialogActionListener;
import app.base.DialogDismissListener;
import app.clinic.ClinicListFragment;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

public final class LegalNoticeClickListener implements View.OnClickListener {
    public final LegalNoticeFragment fragment;
    public final int mode;

    public LegalNoticeClickListener(final LegalNoticeFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                if (fragment.listener != null) {
                    AuthenticateActivity activity = (AuthenticateActivity) fragment.listener;
                    // The fragment swap is skipped while the activity is not resumed, so no
                    // transaction is attempted on a paused activity.
                    if (activity.resumed) {
                        ClinicListFragment detailFragment = new ClinicListFragment();
                        // setRetainInstance keeps the new fragment's instance across configuration
                        // changes of the activity.
                        detailFragment.setRetainInstance(true);
                        detailFragment.mode = 2;
                        activity.replaceFragment(detailFragment, AuthenticateActivity.FRAGMENT_TAG);
                    }
                }
                break;
            case 1:
                if (fragment.listener != null) {
                    AuthenticateActivity activity = (AuthenticateActivity) fragment.listener;
                    if (activity.resumed) {
                        ClinicListFragment detailFragment = new ClinicListFragment();
                        detailFragment.setRetainInstance(true);
                        detailFragment.mode = 1;
                        activity.replaceFragment(detailFragment, AuthenticateActivity.FRAGMENT_TAG);
                    }
                }
                break;
            case 2:
                if (fragment.listener != null) {
                    ((AuthenticateActivity) fragment.listener).showWaitingMessage(R.string.activitylogin_dialog_send_legal_notice_waiting);
                    // The waiting message is shown before the request starts. The request is kept
                    // in flow.legalNoticeRequest, and its response goes to AuthResponseCallback with
                    // code 4.
                    AuthenticationFlow flow = (AuthenticationFlow) ((AuthenticateActivity) fragment.listener).presenter;
                    (flow.legalNoticeRequest = RequestFactory2.create(ApiEndpoint.SEND_LEGAL_NOTICE_ACCEPTANCE, new AuthResponseCallback(flow, 4), flow)).execute();
                }
                break;
            default:
                // The refusal message joins a resource string and the app name with one space. The
                // positive button passes the refusal to a DialogActionListener with code 4 and the
                // fragment, and the negative button gets a DialogDismissListener with code 5.
                if (fragment.listener != null) {
                    String message = fragment.getString(R.string.fragmentlegalnotice_button_refuse_message)
                            + " "
                            + fragment.getString(R.string.app_name);
                    new AlertDialog.Builder(fragment.getContext())
                            .setMessage(message)
                            .setPositiveButton(R.string.fragmentlegalnotice_button_refuse_confirm, new DialogActionListener(4, fragment))
                            .setNegativeButton(R.string.fragmentlegalnotice_button_refuse_cancel, new DialogDismissListener(5))
                            .show();
                }
                break;
        }
    }
}
