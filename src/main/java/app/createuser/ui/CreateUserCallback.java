/*
 * Handles successful network responses for the create-user screen, choosing the handler by the
 * mode given at construction. Mode 0 treats the response as a patient profile from account
 * creation. It stores the user and session parameters in the shared ReportManager and saves an
 * Account with the presenter's clinic. If the view is still attached, it moves to step 5 and shows
 * the activation-code screen. Any other mode treats the response as a clinic array, keeps those
 * open to self-registration and hands them to the clinic list adapter.
 */
package app.createuser.ui;

import android.view.View;

import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.legalnotice.ActivationResendCodeFragment;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.garrelia.prm.patient.manager.network.model.PatientProfileResponse;
import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;

public final class CreateUserCallback implements ResponseCallback {

    public final int mode;
    public final CreateUserPresenter presenter;

    public CreateUserCallback(CreateUserPresenter presenter, int mode) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object response) {
        switch (mode){
            case 0: getAuthenticate(response); break;
            default: getClinics(response); break;
        }
    }

    private void getAuthenticate(Object response) {
        PatientProfileResponse profile = (PatientProfileResponse) response;
        // The shared state, the saved account and userId are written before the attachment check,
        // so they are kept even when no view is attached.
        ReportManager.getOrCreateSharedInstance().primary = profile.user;
        ReportManager.getOrCreateSharedInstance().quaternary = profile.sessionParameters;
        Account account = new Account(profile.user.getUId(), profile.user.getFullName(), profile.user.getLogin(), presenter.clinic, profile.user.getGender());
        AppPreferences.getInstance().saveAccount(account);
        presenter.userId = profile.user.getLogin();
        if (!presenter.isAttached()) return;
        presenter.step = 5;
        CreateUserActivity activity = (CreateUserActivity) presenter.view;
        activity.savingDialog.dismiss();
        // The confirmation screen receives the full phone number with its plus prefix and the
        // email as typed in the phone step.
        activity.confirmationFragment = ActivationResendCodeFragment.newInstance(activity.phoneFragment.countryPicker.getFullNumberWithPlus(), activity.phoneFragment.emailInput.getText().toString());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, activity.confirmationFragment).addToBackStack(null).commit();
        // The previous and next buttons are hidden while the confirmation fragment is on screen.
        activity.findViewById(R.id.button_create_user_previous).setVisibility(View.GONE);
        activity.findViewById(R.id.button_create_user_next).setVisibility(View.GONE);
    }

    private void getClinics(Object response) {
        ClinicRegister[] clinics = (ClinicRegister[]) response;
        // Nothing is shown when detached, so the list is not filtered either.
        if (!presenter.isAttached()) return;
        List<ClinicRegister> selfRegisterClinics = new ArrayList<>(clinics.length);

        // Example: five clinics of which two allow self-registration produce a two-element array,
        // in their original order.
        for (int i = 0; i < clinics.length; ++i) {
            if (clinics[i].isAllowSelfRegistration())
                selfRegisterClinics.add(clinics[i]);
        }

        ClinicRegister[] result = selfRegisterClinics.toArray(new ClinicRegister[selfRegisterClinics.size()]);
        CreateUserActivity activity = (CreateUserActivity) presenter.view;
        ClinicAdapter adapter = activity.clinicFragment.adapter;
        adapter.registers = result;
        // Every row is redrawn because the whole array was replaced.
        adapter.notifyDataSetChanged();
        activity.loadingDialog.dismiss();
    }
}
