/*
 * Runs a four-step account creation wizard: clinic choice, personal details, phone and email, then
 * password. The presenter (CreateUserPresenter) holds the current step, the chosen clinic and the
 * accountQuery that each step fills in. The Next button validates the shown fragment's fields,
 * writes them into accountQuery and calls the presenter's advance. Previous, system back and the
 * toolbar home arrow step back or leave. showStep swaps in the fragment for a step and updates the
 * progress bar; for step 1 it also shows a loading dialog and fetches the clinic list. The dialogs
 * and fragments are built in onCreate, so onClick, showStep and showError rely on onCreate having
 * run, and onStart starts the flow only while step is still 0.
 */
package com.garrelia.prm.patient.screen.createuser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.garrelia.prm.patient.manager.network.model.RequestAccountActivationByLoginQuery;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.Gender;
import com.garrelia.prm.patient.model.NotificationTypes;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.AuthManager;
import app.base.BaseActivity;
import app.base.DialogCancelListener;

import app.createuser.ClinicListFragment;
import app.createuser.ContactFragment;
import app.createuser.DescriptionFragment;

import app.createuser.ui.ClinicAdapter;
import app.createuser.ui.CreateUserCallback;
import app.createuser.ui.CreateUserCancelListener;
import app.createuser.ui.CreateUserClickListener;
import app.createuser.ui.CreateUserPresenter;
import app.createuser.ui.CreateUserView;

import app.legalnotice.ActivationResendCodeFragment;
import app.legalnotice.PasswordFragment;
import app.legalnotice.ResendCodeListener;

import app.messaging.ResultCallback;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import app.request.RequestFactory2;

import app.util.InputValidators;

import java.util.Date;
import java.util.GregorianCalendar;

public class CreateUserActivity
        extends BaseActivity
        implements View.OnClickListener, CreateUserView, ResendCodeListener {

    public static final String authenticateActivityName = AuthenticateActivity.class.getName();

    /**
     * Its maximum is set to 4 in onCreate and its progress is set to the step number, so it fills
     * one quarter per step.
     */
    public ProgressBar progressBar;

    /**
     * These dialogs are all built once in onCreate. The loading and saving dialogs can be
     * cancelled, which goes through CreateUserCancelListener with codes 0 and 1. The activation
     * dialog cannot be cancelled and is shown by requestCode.
     */
    public ProgressDialog loadingDialog;
    public ProgressDialog savingDialog;
    public ProgressDialog activationDialog;
    public AlertDialog abortDialog;
    public AlertDialog successDialog;

    /**
     * There is one fragment per step, from 1 to 4. Each is created in onCreate and reused by
     * showStep, and onClick reads their input views directly.
     */
    public ClinicListFragment clinicFragment;
    public DescriptionFragment personalInfoFragment;
    public ContactFragment phoneFragment;
    public PasswordFragment passwordFragment;

    public ActivationResendCodeFragment confirmationFragment;


    @Override
    public final void showError(NetworkClient error, boolean fatal) {
        // There is no null check here, unlike refreshUi, so this needs the dialogs from onCreate.
        // Both are dismissed before the base class handles the error.
        loadingDialog.dismiss();
        savingDialog.dismiss();
        super.showError(error, fatal);
    }


    @Override
    public final void refreshUi() {
        // Each dialog is dismissed only if it exists, so this method is safe to call whether or
        // not onCreate has built them.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (savingDialog != null) {
            savingDialog.dismiss();
        }

        if (abortDialog != null) {
            abortDialog.dismiss();
        }

        if (successDialog != null) {
            successDialog.dismiss();
        }

        if (activationDialog != null) {
            activationDialog.dismiss();
        }
    }

    //
    // ResendCodeListener interface implementation
    //

    @Override
    public final void requestCode(NotificationTypes notificationType) {
        activationDialog.show();

        // The query takes the user id held by the presenter and the channel picked by the caller.
        // It is sent to the activation-code endpoint with a ResultCallback built with code 3 and
        // the same channel.
        CreateUserPresenter createUserPresenter = (CreateUserPresenter) presenter;
        RequestAccountActivationByLoginQuery query =
                new RequestAccountActivationByLoginQuery(createUserPresenter.userId, notificationType);
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.REQUEST_ACTIVATION_CODE_BY_LOGIN,
                new ResultCallback(3, createUserPresenter, notificationType), createUserPresenter);
        // The query reaches the request only through its tag, not through the factory call.
        request.tag = query;
        request.execute();
    }

    //
    // OnClickListener interface implementation
    //

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();

        // Next validates only the fields of the current step. The presenter advances only if that
        // step passes, so a failed check keeps the user where they are.
        if (viewId == R.id.button_create_user_next) {
            hideKeyboard();
            CreateUserPresenter createUserPresenter = (CreateUserPresenter) presenter;

            boolean validated = false;

            if (createUserPresenter.step == 1) {
                ClinicListFragment clinicFragment = this.clinicFragment;
                ClinicAdapter clinicsAdapter = clinicFragment.adapter;
                // A selectedPosition of -1 means no clinic is chosen. For example, a
                // selectedPosition of 2 picks registers[2].
                ClinicRegister clinic = clinicsAdapter.selectedPosition > -1 ? clinicsAdapter.registers[clinicsAdapter.selectedPosition] : null;

                if (clinic != null) {
                    createUserPresenter.clinic = clinic;
                    // The chosen clinic's web API URL becomes the AuthManager base URL, and its id
                    // goes into accountQuery.
                    AuthManager.requireInstance().setBaseUrl(clinic.getWebApiUrl());
                    ((CreateUserPresenter) presenter).accountQuery.setClinicId(clinic.getClinicId());
                    validated = true;
                } else {
                    clinicFragment.errorDialog.show();
                }
            } else if (createUserPresenter.step == 2) {
                DescriptionFragment fragment = this.personalInfoFragment;
                boolean allFieldsValid = true;
                Date birthdate;

                // All four checks run even after one fails, so every missing field shows its
                // validation label at once.
                if (fragment.firstNameInput.getText().length() == 0) {
                    fragment.firstNameValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                if (fragment.lastNameInput.getText().length() == 0) {
                    fragment.lastNameValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                if (fragment.genderGroup.getCheckedRadioButtonId() == -1) {
                    fragment.genderValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                if (fragment.birthdateInput.getText().length() == 0) {
                    fragment.birthdateValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                if (allFieldsValid) {
                    String firstName = fragment.firstNameInput.getText().toString();
                    String lastName = fragment.lastNameInput.getText().toString();
                    // Any checked button other than rb_cu_male counts as female.
                    Gender gender = fragment.genderGroup.getCheckedRadioButtonId() == R.id.rb_cu_male ? Gender.MALE : Gender.FEMALE;
                    // The date comes from the picker, not from the text field, which is only
                    // checked for being non-empty. DatePicker months are zero-based, as
                    // GregorianCalendar expects. For example, 1990, 0 and 15 give 15 January 1990
                    // at midnight local time.
                    birthdate = new GregorianCalendar(fragment.birthdatePicker.getDatePicker().getYear(),
                            fragment.birthdatePicker.getDatePicker().getMonth(),
                            fragment.birthdatePicker.getDatePicker().getDayOfMonth()).getTime();


                    ((CreateUserPresenter) presenter).accountQuery.setFirstName(firstName);
                    ((CreateUserPresenter) presenter).accountQuery.setLastName(lastName);
                    ((CreateUserPresenter) presenter).accountQuery.setGender(gender);
                    ((CreateUserPresenter) presenter).accountQuery.setBirthDate(birthdate);


                    validated = true;
                }
            } else if (createUserPresenter.step == 3) {
                ContactFragment fragment = phoneFragment;
                boolean allFieldsValid = true;

                // Validity of the number is decided by the country picker, whatever the number's
                // format.
                if (!fragment.countryPicker.isValidFullNumber()) {
                    fragment.phoneNumberValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                String email = fragment.emailInput.getText().toString().trim();

                // The email is trimmed before both checks, so one made only of spaces counts as
                // empty.
                if (email.length() == 0 || !InputValidators.isValidEmail(email)) {
                    fragment.emailValidation.setVisibility(View.VISIBLE);
                    allFieldsValid = false;
                }

                if (allFieldsValid) {
                    // The field is read again and trimmed, as for validation above, so surrounding
                    // spaces do not reach accountQuery.
                    String email2 = phoneFragment.emailInput.getText().toString().trim();
                    // The number is stored in full international form with a leading plus.
                    String phone = phoneFragment.countryPicker.getFullNumberWithPlus();


                    ((CreateUserPresenter) presenter).accountQuery.setCellPhoneNumber(phone);
                    ((CreateUserPresenter) presenter).accountQuery.setEmail(email2);

                    validated = true;
                }
            } else if (createUserPresenter.step == 4) {
                PasswordFragment fragment = passwordFragment;
                // The checks run in order and the first failure picks the message. For example,
                // "abc" against "abd" gives the confirm error, and the strength pattern is never
                // tried.
                String newPassword = fragment.newPasswordField.getText().toString();
                String confirmation = fragment.confirmPasswordField.getText().toString();
                int errorMessage;

                if (newPassword.isEmpty()) {
                    errorMessage = R.string.fragmentpassword_error_required;
                } else if (!newPassword.equals(confirmation)) {
                    errorMessage = R.string.fragmentpassword_error_confirm;
                } else if (PasswordFragment.passwordPattern.matcher(newPassword).matches()) {
                    // The value -1 marks no error. It is also the only branch that sets validated.
                    errorMessage = -1;
                    validated = true;
                } else {
                    errorMessage = R.string.fragmentpassword_error_strength;
                }

                // On any error, show the message and clear both password fields.
                if (errorMessage != -1) {
                    new AlertDialog.Builder(fragment.getContext(), R.style.AppTheme_Dialog)
                            .setMessage(errorMessage)
                            .setCancelable(true)
                            .setPositiveButton("Ok", null)
                            .show();
                    fragment.newPasswordField.setText("");
                    fragment.confirmPasswordField.setText("");
                }

                if (validated) {
                    // The field is read again; it still holds the password, because it is cleared
                    // only on error.
                    String password = passwordFragment.newPasswordField.getText().toString();
                    ((CreateUserPresenter) presenter).accountQuery.setPassword(password);
                }
            }

            if (validated) {
                ((CreateUserPresenter) presenter).advance();
            }
        } else if (viewId == R.id.button_create_user_previous) {
            // Previous shares goToPreviousStep with system back.
            goToPreviousStep();
        }
    }

    //
    // Activity overridden methods
    //

    @Override
    public final void onBackPressed() {
        // System back steps back through the wizard and leaves only from step 1.
        goToPreviousStep();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        toolbar.setTitle(R.string.activitycreateuser_screen_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressbar_create_user);
        progressBar.setMax(4);

        clinicFragment = new ClinicListFragment();

        personalInfoFragment = new DescriptionFragment();

        phoneFragment = new ContactFragment();

        passwordFragment = new PasswordFragment();
        // Of the four fragments, only the password fragment is marked to be retained across
        // configuration changes.
        passwordFragment.setRetainInstance(true);

        findViewById(R.id.button_create_user_previous).setOnClickListener(this);
        findViewById(R.id.button_create_user_next).setOnClickListener(this);

        loadingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage(this.getString(R.string.dialoglistclinic_waiting));
        loadingDialog.setCancelable(true);
        // The two cancel paths use different listeners. Dismissing by back or outside touch goes
        // to CreateUserCancelListener with codes 0 and 1; the Cancel button uses
        // DialogCancelListener with codes 2 and 3.
        loadingDialog.setOnCancelListener(new CreateUserCancelListener(this, 0));
        loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.common_cancel_button), new DialogCancelListener(2));

        savingDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        savingDialog.setIndeterminate(true);
        savingDialog.setMessage(this.getString(R.string.dialogcreateuser_saving));
        savingDialog.setCancelable(true);
        savingDialog.setOnCancelListener(new CreateUserCancelListener(this, 1));
        savingDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.common_cancel_button), new DialogCancelListener(3));

        activationDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        activationDialog.setIndeterminate(true);
        activationDialog.setMessage(this.getString(R.string.activitylogin_dialog_request_new_activationcode_waiting));
        // Because it cannot be cancelled, only code such as refreshUi can close it.
        activationDialog.setCancelable(false);

        // The positive button runs CreateUserClickListener with code 0, and the negative button
        // just closes the dialog. It is shown when home is pressed past step 1.
        abortDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialoglistclinic_aborting_title)
                .setMessage(R.string.dialoglistclinic_aborting_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialoglistclinic_aborting_button_positive, new CreateUserClickListener(this, 0))
                .setNegativeButton(R.string.dialoglistclinic_aborting_button_negative, null)
                .create();

        // It cannot be cancelled and has only a negative button, so that button, handled with code
        // 1, is the only way to close it.
        successDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                .setTitle(R.string.dialogcreateuser_save_success_title)
                .setMessage(R.string.dialogcreateuser_save_success_message)
                .setNegativeButton(R.string.dialogcreateuser_save_success_negative_button, new CreateUserClickListener(this, 1))
                .setCancelable(false).create();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // From step 2 onward, home first asks for confirmation through abortDialog; on step 1 (or
        // 0) it finishes at once. The base result is returned in every case.
        if (item.getItemId() == android.R.id.home) {
            if (((CreateUserPresenter) presenter).step > 1) {
                abortDialog.show();
            } else {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Step 0 means the flow has not started yet.
        if (((CreateUserPresenter) presenter).step == 0) {
            ((CreateUserPresenter) presenter).advance();
        }
    }

    //
    // Internal methods
    //

    public final void goToPreviousStep() {
        hideKeyboard();

        // Step 1 or lower finishes the activity. Steps 2 to 4 move back one step. Any step above 4
        // does nothing.
        if (((CreateUserPresenter) presenter).step <= 1) {
            finish();
        } else if (((CreateUserPresenter) presenter).step <= 4) {
            ((CreateUserPresenter) presenter).step--;
            // Going back from step 2 lands on step 1, which restores the Cancel label and, through
            // showStep, loads the clinic list again.
            progressBar.setProgress(((CreateUserPresenter) presenter).step);

            if (((CreateUserPresenter) presenter).step == 1) {
                ((Button) findViewById(R.id.button_create_user_previous)).setText(R.string.common_cancel_button);
            }
            showStep(((CreateUserPresenter) presenter).step);
        }
    }


    /**
     * Step 1 replaces the fragment without adding to the back stack, while steps 2 to 4 add to it.
     * The progress bar is set for any value, including ones with no case.
     */
    public final void showStep(int step) {
        switch (step) {
            case 1: {

                ((Button) findViewById(R.id.button_create_user_previous)).setText(R.string.common_cancel_button);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_fragment, clinicFragment)
                        .commit();

                // The loading dialog stays up while the clinic list request runs.
                loadingDialog.show();

                CreateUserPresenter createUserPresenter = (CreateUserPresenter) presenter;
                // The clinic is cleared each time step 1 is shown, so Next must find a new
                // selection before going on.
                createUserPresenter.clinic = null;
                NetworkRequest clinicListRequest = RequestFactory2.create(ApiEndpoint.GET_CLINIC_LIST,
                        new CreateUserCallback(createUserPresenter, 1), createUserPresenter);
                // The request is stored on the presenter as profileRequest and marked not to be
                // cached, so each visit fetches the list again.
                createUserPresenter.profileRequest = clinicListRequest;
                clinicListRequest.shouldCache = false;
                clinicListRequest.execute();

                break;
            }
            case 2:
                ((Button) findViewById(R.id.button_create_user_previous)).setText(R.string.activitycreateuser_item_button_last);

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_fragment, personalInfoFragment)
                        .addToBackStack(null)
                        .commit();

                break;
            case 3:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_fragment, phoneFragment)
                        .addToBackStack(null)
                        .commit();

                break;
            case 4:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_fragment, passwordFragment)
                        .addToBackStack(null)
                        .commit();

                // This reads the clinic stored when step 1 passed; a null presenter.clinic here
                // would throw.
                passwordFragment.clinicId = ((CreateUserPresenter) presenter).clinic.getClinicId();

                break;
        }
        progressBar.setProgress(step);
    }


    /**
     * The birthdate is picked in a dialog, so a keyboard left open by the name fields is hidden.
     */
    public final void onBirthdateChanged() {
        hideKeyboard();
    }

    public final void hideKeyboard() {
        // Nothing happens if no view has focus. Otherwise the keyboard is hidden using the focused
        // view's window token.
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
