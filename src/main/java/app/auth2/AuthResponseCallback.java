/*
 * Routes network replies of the authentication flow back into its presenter and the authentication
 * screen. One class serves several requests and picks its behaviour from the kind number fixed at
 * construction. onResponse handles successful replies: it refreshes the screen, records patient
 * stays, shows the stay list or stay creation, or opens password creation, and for kinds 4 and 7
 * clears a presenter flag before calling performAuthenticateProcess again. onResult receives a
 * NetworkClient and reports errors: error dialogs, locally worded password messages, the
 * forced-update dialog, or the activation-code renewal prompt. Any other result code goes to the
 * presenter's onResult and is logged as a failed login.
 */
package app.auth2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.garrelia.prm.patient.manager.network.model.UserDataResponse;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.createstay.CreateStayActivity;
import com.sainthilaire.prm.patient.R;

import analytics.Analytics;

import app.auth.ReportManager;
import app.auth.ResultCode;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.legalnotice.ActivationReminderFragment;
import app.legalnotice.AppUpdateDialog;
import app.legalnotice.ChangePasswordFragment;
import app.legalnotice.PasswordMode;
import app.legalnotice.StayListFragment;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResultListener;
import app.network2.ResponseCallback;

import holder.FormPresenter;

import java.util.Arrays;
import java.util.List;

public final class AuthResponseCallback implements ResultListener, ResponseCallback {

    /**
     * Read by both switches, so a kind not matched in one method runs that method's default
     * branch; for example, kind 0 reaching onResponse would open password creation.
     */
    private final int kind;

    /**
     * Shared flow whose view, flags and stay data the branches read and change; onResult assigns
     * it to AttachmentPresenter without a cast, so AuthenticationFlow is that type or a subtype.
     */
    private final AuthenticationFlow presenter;

    public AuthResponseCallback(AuthenticationFlow presenter, int kind) {
        this.kind = kind;
            this.presenter = presenter; }

        /**
         * The response object is cast according to kind: a Boolean for kind 1 and a
         * PatientStayLight array for kind 6. Kinds 4 and 7 ignore it, and the default branch only
         * logs it.
         */
        @Override
        public void onResponse(NetworkRequest request, Object response) {
            switch (this.kind) {
                case 1:
                    AuthenticationFlow presenter2 = this.presenter;
            // Boolean.TRUE.equals treats null or any non-Boolean reply as false, so only an exact
            // true just refreshes the screen. Anything else is passed to presenter2.onResult with
            // the request's own stored response, and then the clinic fragment is closed.
            if(Boolean.TRUE.equals(response)) {
            if (presenter2.isAttached()) {
                AuthenticateActivity activity2 = (AuthenticateActivity) presenter2.view;
                activity2.refreshUi();
            }
        } else {
            presenter2.onResult(request, request.response);
            if (presenter2.isAttached()) {
                AuthenticateActivity activity3 = (AuthenticateActivity) presenter2.view;
                activity3.dismissClinicFragment();
            }
        }
                    break;
                // The flag is cleared before performAuthenticateProcess runs, so the restarted
                // process reads the updated value; both steps run even when no view is attached.
                case 4:       final AuthenticationFlow presenter4 = this.presenter;
            presenter4.mustAcceptLegalNotice = false;

            // Notifier la vue
            if (presenter4.isAttached()) {
                ((AuthenticateActivity) presenter4.view).refreshUi();
            }

// On redémarre le login
            presenter4.performAuthenticateProcess();

            break;
                case 6: {     final AuthenticationFlow presenter6 = this.presenter;
            // The stays are stored on the presenter and in ReportManager's shared instance before
            // the view check, so they are kept even when the branch leaves early for a null view.
            PatientStayLight[] stays = (PatientStayLight[]) response;
            presenter6.stays = stays;
            ReportManager.getInstance().patientStays = stays;
            if (presenter6.view == null) {
                break;
            }
            List stayList = null;
            // A null or empty array launches CreateStayActivity. One stay is selected directly
            // through FormPresenter, and two or more open StayListFragment. The direct selection
            // and the list appear only while the activity is resumed, but the creation screen is
            // launched regardless.
            if (stays != null && stays.length != 0) {
                AuthenticateActivity activity = (AuthenticateActivity) presenter6.view;
                activity.refreshUi();
                FormPresenter stayPresenter = new FormPresenter(25, activity);
                if (stays.length > 0) {
                    stayList = Arrays.asList(stays);
                }
                if (activity.resumed) {
                    // Un seul séjour : sélection directe
                    if (stayList != null && stayList.size() == 1) {
                        stayPresenter.selectStay((PatientStayLight) stayList.get(0));
                    } else {
                        // fromAuthenticateScreen becomes showHomeUp, so the list shows an up
                        // button only when the activity has set that flag.
                        boolean changingStay = activity.fromAuthenticateScreen;
                        StayListFragment stayListFragment = new StayListFragment();
                        stayListFragment.stays = stayList;
                        stayListFragment.presenter = stayPresenter;
                        // The add-stay button is toggled only if the fragment already holds one;
                        // canAddStay chooses between VISIBLE and GONE.
                        if (stayListFragment.addStayButton != null) {
                            if (stayPresenter.canAddStay()) {
                                stayListFragment.addStayButton.setVisibility(View.VISIBLE);
                            } else {
                                stayListFragment.addStayButton.setVisibility(View.GONE);
                            }
                        }
                        stayListFragment.showHomeUp = changingStay;
                        activity.replaceFragment(stayListFragment, AuthenticateActivity.TWELFTH_FRAGMENT_TAG);
                    }
                }
            } else {
                // Aucun séjour : création d'un séjour
                BaseActivity activity = (BaseActivity) presenter6.view;
                // Request code 6 identifies this launch when its result comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(AttachmentPresenter.createIntent(activity, null, CreateStayActivity.class), 6);
            }
                    break;
                }
                // POP_BACK_STACK_INCLUSIVE pops the activation reminder entry and everything above
                // it at once. The flag reset and the login restart below run even when no view is
                // attached.
                case 7:           final AuthenticationFlow presenter5 = this.presenter;

            // Notifier la vue
            if (presenter5.isAttached()) {
                AuthenticateActivity activity = (AuthenticateActivity) presenter5.view;
                activity.refreshUi();
                Toast.makeText(activity, R.string.toastactivation_account_activated,
                        Toast.LENGTH_SHORT).show();
                activity.getSupportFragmentManager().popBackStackImmediate(
                        ActivationReminderFragment.class.getName(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            }

// Gestion de l'indicateur
            presenter5.mustActivateAccount = false;

// On redémarre le login
            presenter5.performAuthenticateProcess();
            break;
                default:
            // Reached by every kind not listed above. After logging, it refreshes the screen and,
            // only while the activity is resumed, puts a password-creation form prefilled with the
            // presenter's login in place of the clinic fragment.
            Log.d("u7.i", "Request: " + request.toString() + "\n" + "Response:"
                    + response);

// Notifier la vue
            final AuthenticationFlow presenter3 = this.presenter;
            if (presenter3.isAttached()) {
                String login = presenter3.login;
                final AuthenticateActivity activity = (AuthenticateActivity) presenter3.view;

                activity.refreshUi();
                if (activity.resumed) {
                    ChangePasswordFragment changePasswordFragment
                            = ChangePasswordFragment.newInstance(PasswordMode.CREATE_PASSWORD);
                    changePasswordFragment.username = login;
                    activity.replaceFragment(changePasswordFragment, AuthenticateActivity.CLINIC_FRAGMENT_TAG);
                }

            }

            }

        }

        /**
         * Kinds 3 and the default read a ResultCode from response.gson; kinds 0 and 2 do not look
         * inside the response.
         */
        @Override
        public void onResult(NetworkRequest request, NetworkClient response) {
            switch (this.kind) {
                // Kind 0 ignores the response contents and always shows the same birth-date
                // confirmation error text once the screen is refreshed.
                case 0:
            AttachmentPresenter presenter1 = this.presenter;
            if (presenter1.isAttached()) {
                AuthenticateActivity activity1 = (AuthenticateActivity) presenter1.view;
                activity1.refreshUi();
                activity1.showErrorDialog(
                        activity1.getString(R.string.fragmentactivationconfirmbirthdate_dialog_error),
                        false
                );
            }
                    break;
                // The presenter's own onResult reports the error first; the clinic fragment is
                // closed afterwards, and only if a view is still attached.
                case 2:    final AttachmentPresenter presenter3 = this.presenter;
            presenter3.onResult(request, response);
            if (presenter3.isAttached()) {
                AuthenticateActivity activity4 = (AuthenticateActivity) presenter3.view;
                activity4.dismissClinicFragment();
            }

            break;
                case 3:AttachmentPresenter presenter = this.presenter;
            // The switch tests the enum's ordinal, so reordering the ResultCode constants changes
            // which branch runs.
            ResultCode resultCode = (ResultCode) response.gson;
            switch (resultCode.ordinal()) {
                // Ordinal 9 forwards the server message, while 16 and 17 use local password
                // messages. All three are rewrapped in a NetworkClient and sent to onResult. Any
                // other code only closes the clinic fragment.
                case 9: {
                    // Récupération du message
                    String  errorMessage2 = (String) response.payload;
                    // Gestion du warning
                    NetworkClient errorWarning2 = new NetworkClient(resultCode, errorMessage2, null, 9);
                    // Appel de la gestion d'erreur
                    presenter.onResult(request, errorWarning2);
                    break;
                }
                // Branches 16 and 17, and the default branch, use presenter.view without an
                // isAttached check. They require the view to be an AuthenticateActivity at that
                // moment.
                case 16: {
                    Context attachedContext = (AuthenticateActivity) presenter.view;
                    // Gestion du message d'erreur
                    String message = attachedContext.getString(R.string.fragmentchangepassword_error_invalid);
                    // Gestion du warning
                    NetworkClient warning = new NetworkClient(resultCode, message, null, 9);
                    // Appel de la gestion d'erreur
                    presenter.onResult(request, warning);
                    break;
                }
                case 17: {
                    Context attachedContext = (AuthenticateActivity) presenter.view;
                    // Gestion du message d'erreur
                    String errorMessage = attachedContext.getString(R.string.fragmentchangepassword_error_password_already_used);
                    // Gestion du warning
                    NetworkClient errorWarning = new NetworkClient(resultCode, errorMessage, null, 9);
                    // Appel de la gestion d'erreur
                    presenter.onResult(request, errorWarning);
                    break;
                }
                default:
                    // Cacher le dialog
                    ((AuthenticateActivity) presenter.view).dismissClinicFragment();
                    break;
            }                  break;
                // There are three outcomes. ERROR_WEB_SERVICE_VERSION shows a non-cancelable
                // update dialog, and ERROR_AUTHENTICATION_CODE stores the returned profile and
                // offers to renew the activation code. Any other code goes to the presenter's
                // onResult and is logged as a failed login.
                default:  final AttachmentPresenter presenter2 = this.presenter;
            ResultCode code = (ResultCode) response.gson;
            // Si l'obtention de la version web service n'a pas fonctionnée (problème de version)
            if (code == ResultCode.ERROR_WEB_SERVICE_VERSION) {
                // Notifier la vue
                if (presenter2.isAttached()) {
                    final AuthenticateActivity activity = (AuthenticateActivity) presenter2.view;
                    Analytics.instance.logEvent("app_update_lock", null);
                    activity.refreshUi();
                    AppUpdateDialog updateDialog = new AppUpdateDialog();
                    updateDialog.title = activity.getString(R.string.dialogupdate_must_update_title);
                    updateDialog.message = activity.getString(R.string.dialogupdate_must_update_message,
                            activity.getString(R.string.app_name));
                    // Identifiant de ressource drawable
                    updateDialog.imageResId = 2131165699;
                    // With cancel disabled, the two buttons are the only way out:
                    // UpdateDialogListener kind 0 opens the store page, and kind 1 reaches its
                    // default branch, which turns this same dialog into the impossible-update
                    // notice.
                    updateDialog.setCancelable(false);
                    updateDialog.useThirdStyle = true;
                    updateDialog.positiveText = activity.getString(R.string.dialogupdate_must_update_positive_btn);
                    updateDialog.positiveListener = new UpdateDialogListener(activity, updateDialog, 0);
                    updateDialog.negativeText = activity.getString(R.string.dialogupdate_must_update_negative_btn);
                    updateDialog.negativeListener = new UpdateDialogListener(activity, updateDialog, 1);
                    updateDialog.show(activity.getFragmentManager(), "dialog");
                }
            } else if (code == ResultCode.ERROR_AUTHENTICATION_CODE) {
                // L'authentification est OK, mais il faut réactiver le compte
                UserDataResponse userDataResponse2 = (UserDataResponse) response.context;
                // The profile is stored before the view check so that DialogClickListener can read
                // its cell number and email when the user later answers Oui.
                ReportManager.getOrCreateSharedInstance().primary = userDataResponse2.getUserProfile();

                if (presenter2.isAttached()) {
                    // Récupération de la vue
                    final AuthenticateActivity activity = (AuthenticateActivity) presenter2.view;
                    // Masquage du dialog d'erreur
                    activity.refreshUi();
                    // Listener du dialog
                    DialogClickListener dialogClickListener = new DialogClickListener(
                            activity,
                            2
                    );
                    // Création du dialog
                    AlertDialog.Builder dialogBuilder
                            = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog_Fragment);
                    // Both buttons share one listener. Kind 2 reaches DialogClickListener's
                    // default branch, which acts only on the positive button, so Non just closes
                    // the dialog.
                    dialogBuilder.setTitle(R.string.dialogactivation_code_renew_title)
                            .setMessage(R.string.dialogactivation_code_renew_label)
                            .setPositiveButton("Oui", dialogClickListener)
                            .setNegativeButton("Non", dialogClickListener)
                            .setCancelable(false).show();
                }
            } else {
                // La requête a échoué
                presenter2.onResult(request, response);
                // On log la fin du login KO
                Bundle bundle = new Bundle();
                // The success flag is sent as the string "false" rather than as a boolean extra.
                bundle.putString("success", String.valueOf(false));
                Analytics.instance.logEvent("login", bundle);
            }

            break;
        }

        }

}
