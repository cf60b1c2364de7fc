/*
 * Routes view clicks for many screens through one listener: the kind fixed at construction selects
 * a branch, and that branch casts target to the type it expects. Some branches make a single call,
 * such as showing a loading state, dismissing a snackbar or dialog, or finishing a screen. Others
 * toggle a TextInputLayout field, validate the patient-creation or account-edit form and then send
 * a network request, navigate from the drawer, hide the soft keyboard, or open the help file in an
 * external viewer. A kind paired with a target of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import app.course.CoursePresenter;

import com.garrelia.prm.patient.ErrorActivity;
import com.garrelia.prm.patient.manager.network.model.CreatePatientQuery;
import com.garrelia.prm.patient.manager.network.model.MyAccountEditQuery;
import com.garrelia.prm.patient.model.Gender;
import com.garrelia.prm.patient.model.UIAction;
import com.garrelia.prm.patient.screen.connected_device.ConnectedDeviceActivity;
import com.garrelia.prm.patient.screen.course.CourseActivity;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.garrelia.prm.patient.screen.help.HelpActivity;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.garrelia.prm.patient.screen.start.StartActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.sainthilaire.prm.patient.R;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;

import app.base.BaseActivity;
import app.base.DrawerActivity;

import java.util.Date;
import java.util.GregorianCalendar;

import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.request.RequestFactory2;

import app.auth2.AuthenticationFlow;

import app.legalnotice.AppUpdateDialog;
import app.legalnotice.LoginFragment;

import app.mysteps2.StepItemFragment;
import app.filter.ListField;

import app.util.InputValidators;

import app.myaccount.EditAccountCallback;
import app.myaccount.MyAccountEditFragment;

import app.patient.summary.PatientSummary;

import app.form3.DocumentItemView;
import app.form2.FormHost;

import holder.FormPresenter;

import patient.form.CreatePatientDataFragment;
import patient.form.CreatePatientPresenter;
import patient.form.CreatePatientResultListener;

import app.myaccount.MyAccountPresenter;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Values 0 to 16 select their own branch, and every other value, negative ones included, runs
     * the help-file branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the type the selected branch casts to.
     */
    public final Object target;

    public ClickHandler(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // Used by cases 2 and 7. It starts true, any failed check clears it, and nothing sets it
        // back to true.
        boolean isValid = true;
        switch (this.kind) {
            case 0:
                ((ConnectedDeviceActivity) this.target).presenter2.setLoading(true);
                return;
            case 1:
                // The activity's presenter is cast to CoursePresenter, and that presenter's view
                // is cast to BaseActivity, which launchAuthenticate receives as its host together
                // with the new UIAction.
                CoursePresenter coursePresenter = (CoursePresenter) ((CourseActivity) this.target).presenter;
                coursePresenter.getClass();
                UIAction action = new UIAction((byte) 2, null);
                BaseActivity baseActivity = (BaseActivity) coursePresenter.view;
                baseActivity.getClass();
                AuthenticationFlow.launchAuthenticate(baseActivity, action, false);
                return;
            case 2:
                // The checks do not short-circuit, so one click marks every missing field at once
                // instead of stopping at the first.
                CreatePatientDataFragment holder = ((CreatePatientActivity) this.target).patientFragment;
                // Each empty field shows its own error label. Error labels are
                // only shown here, never hidden again.
                if (holder.firstNameInput.getText().length() == 0) {
                    holder.firstNameError.setVisibility(View.VISIBLE);
                    isValid = false;
                }
                if (holder.lastNameInput.getText().length() == 0) {
                    holder.lastNameError.setVisibility(View.VISIBLE);
                    isValid = false;
                }
                // RadioGroup.getCheckedRadioButtonId returns -1 when no button is checked.
                if (holder.genderGroup.getCheckedRadioButtonId() == -1) {
                    holder.genderError.setVisibility(View.VISIBLE);
                    isValid = false;
                }
                if (holder.birthdateInput.getText().length() == 0) {
                    holder.birthdateError.setVisibility(View.VISIBLE);
                    isValid = false;
                }
                if (holder.birthnameInput.getText().length() == 0) {
                    holder.birthnameError.setVisibility(View.VISIBLE);
                    isValid = false;
                }
                if (isValid) {
                    CreatePatientActivity createPatientActivity = (CreatePatientActivity) this.target;
                    // Disabling the clicked view keeps a second tap from sending a duplicate
                    // create request, and nothing in this branch enables it again.
                    view.setEnabled(false);
                    // Any checked button other than rb_cu_male maps to FEMALE; the check above
                    // guarantees that some button is checked.
                    Gender gender = createPatientActivity.patientFragment.genderGroup.getCheckedRadioButtonId() == R.id.rb_cu_male ? Gender.MALE : Gender.FEMALE;
                    CreatePatientDataFragment createPatientDataFragment = createPatientActivity.patientFragment;
                    // The date comes from the picker dialog's DatePicker, not from the birthdate
                    // text. Both DatePicker.getMonth() and GregorianCalendar use zero-based
                    // months, so day 15 of the third month arrives as (year, 2, 15) and maps to
                    // that same day.
                    Date time = new GregorianCalendar(createPatientDataFragment.birthdatePicker.getDatePicker().getYear(), createPatientDataFragment.birthdatePicker.getDatePicker().getMonth(), createPatientDataFragment.birthdatePicker.getDatePicker().getDayOfMonth()).getTime();
                    String birthName = createPatientActivity.patientFragment.birthnameInput.getText().toString();
                    String lastName = createPatientActivity.patientFragment.lastNameInput.getText().toString();
                    String firstName = createPatientActivity.patientFragment.firstNameInput.getText().toString();
                    // The loading dialog opens before the request is sent, and this branch does
                    // not close it.
                    createPatientActivity.loadingDialog.show();
                    CreatePatientPresenter createPatientPresenter = (CreatePatientPresenter) createPatientActivity.presenter;
                    createPatientPresenter.getClass();
                    CreatePatientQuery createPatientQuery = new CreatePatientQuery();
                    createPatientQuery.firstname = firstName;
                    createPatientQuery.lastname = lastName;
                    createPatientQuery.birthName = birthName;
                    createPatientQuery.birthDate = time;
                    createPatientQuery.gender = gender;
                    // The presenter receives both callbacks through two separate
                    // CreatePatientResultListener instances.
                    NetworkRequest createRequest = RequestFactory2.create(ApiEndpoint.CREATE_PATIENT, new CreatePatientResultListener(createPatientPresenter), new CreatePatientResultListener(createPatientPresenter));
                    // The request is kept on the presenter and given the query as its tag before
                    // execute(), so both are in place when it runs.
                    createPatientPresenter.request = createRequest;
                    createRequest.tag = createPatientQuery;
                    createRequest.execute();
                    return;
                }
                return;
            case 3:
                // Clears the text in place and then refreshes the end icon. A layout with no
                // EditText does nothing, and a null Editable skips only the clear.
                TextInputLayout clearableInput = (TextInputLayout) this.target;
                EditText editText = clearableInput.getEditText();
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearableInput.refreshEndIconDrawableState();
                    return;
                }
                return;
            case 4:
                ((BaseTransientBottomBar) this.target).dismiss();
                return;
            case 5:
                // Toggles masking: masked text becomes readable, and any other transformation,
                // including none, becomes masked.
                TextInputLayout passwordField = (TextInputLayout) this.target;
                EditText textView = passwordField.getEditText();
                if (textView != null) {
                    // The selection end is read before the transformation changes and restored
                    // afterwards so the cursor keeps its position; a negative value means no
                    // selection and is not restored.
                    int selectionEnd = textView.getSelectionEnd();
                    if (!(textView.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        textView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        textView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        textView.setSelection(selectionEnd);
                    }
                    passwordField.refreshEndIconDrawableState();
                    return;
                }
                return;
            case 6:
                ErrorActivity errorActivity = (ErrorActivity) this.target;
                errorActivity.getClass();
                // Opens StartActivity and finishes the error screen, so it is removed from the
                // back stack.
                errorActivity.startActivity(new Intent(errorActivity, StartActivity.class));
                errorActivity.finish();
                return;
            case 7:
                MyAccountEditFragment editFragment = (MyAccountEditFragment) this.target;
                // Email is checked first. Its error only sets text and does not request focus.
                if (!InputValidators.isValidEmail(editFragment.emailField.getText().toString())) {
                    editFragment.emailField.setError(editFragment.getString(R.string.common_dialog_invalid_email_message));
                    isValid = false;
                }
                // The cell phone is required: empty text gets the required-field message, and
                // non-empty text must pass the country picker's full-number check.
                String cellPhone = editFragment.phone1Field.getText().toString();
                if (!cellPhone.isEmpty() && !editFragment.cellphoneCountryPicker.isValidFullNumber()) {
                    editFragment.phone1Field.setError(editFragment.getString(R.string.common_dialog_invalid_phone_number_message));
                    editFragment.phone1Field.requestFocus();
                    isValid = false;
                } else if (cellPhone.isEmpty()) {
                    editFragment.phone1Field.setError(editFragment.getString(R.string.cell_phone_number_is_required));
                    editFragment.phone1Field.requestFocus();
                    isValid = false;
                }
                // The second phone is optional and is checked only when non-empty. Each failing
                // field requests focus in turn, so the last failing field among cell phone, second
                // phone and password confirmation ends up focused.
                if (!editFragment.phone2Field.getText().toString().isEmpty() && !editFragment.phoneCountryPicker.isValidFullNumber()) {
                    editFragment.phone2Field.setError(editFragment.getString(R.string.common_dialog_invalid_phone_number_message));
                    editFragment.phone2Field.requestFocus();
                    isValid = false;
                }
                if (editFragment.passwordConfirmationField.getText().toString().isEmpty()) {
                    editFragment.passwordConfirmationField.setError(editFragment.getString(R.string.common_dialog_missing_password_confirmation_message));
                    editFragment.passwordConfirmationField.requestFocus();
                    isValid = false;
                }
                if (isValid) {
                    // Each form field is copied into a PatientSummary field with a different name;
                    // for example, streetNumberField goes to street and emailField to profileName.
                    // The request block below reads them back by the same names, so the two blocks
                    // must change together.
                    editFragment.accountData.street = editFragment.streetNumberField.getText().toString();
                    editFragment.accountData.city = editFragment.streetField.getText().toString();
                    editFragment.accountData.postalCode = editFragment.complementField.getText().toString();
                    editFragment.accountData.region = editFragment.zipcodeField.getText().toString();
                    editFragment.accountData.phone = editFragment.cityField.getText().toString();
                    editFragment.accountData.email = editFragment.countryField.getText().toString();
                    editFragment.accountData.profileName = editFragment.emailField.getText().toString();
                    // Both phone numbers come from the country pickers with a plus prefix, not
                    // from the raw text fields; the cell phone is stored in notes and the second
                    // phone in comment.
                    editFragment.accountData.notes = editFragment.cellphoneCountryPicker.getFullNumberWithPlus();
                    editFragment.accountData.comment = editFragment.phoneCountryPicker.getFullNumberWithPlus();
                    EditAccountCallback editCallback = editFragment.editCallback;
                    PatientSummary summary = editFragment.accountData;
                    // The confirmation goes only into the query and is never stored in the
                    // summary.
                    String passwordConfirmation = editFragment.passwordConfirmationField.getText().toString();
                    // The edit callback must be a MyAccountActivity, because the dialog, the
                    // presenter and the focus handling below all go through that cast.
                    MyAccountActivity myAccountActivity = (MyAccountActivity) editCallback;
                    myAccountActivity.editingDialog.show();
                    MyAccountPresenter accountEditPresenter = (MyAccountPresenter) myAccountActivity.presenter;
                    MyAccountEditQuery editQuery = new MyAccountEditQuery();
                    // The presenter's own address object is filled and then attached to the query.
                    // The summary fields hold, in order, the number, street, complement, postal
                    // code, city and country fields of the form (see the copy above).
                    accountEditPresenter.address.setNumber(summary.street);
                    accountEditPresenter.address.setStreet(summary.city);
                    accountEditPresenter.address.setAdditionalInformations(summary.postalCode);
                    accountEditPresenter.address.setPostalCode(summary.region);
                    accountEditPresenter.address.setCity(summary.phone);
                    accountEditPresenter.address.setCountry(summary.email);
                    editQuery.setAddress(accountEditPresenter.address);
                    editQuery.setEmail(summary.profileName);
                    // comment holds the second phone and notes holds the cell phone, and both pass
                    // through InputValidators.formatPhone.
                    editQuery.setPhoneNumber(InputValidators.formatPhone(summary.comment));
                    editQuery.setCellPhoneNumber(InputValidators.formatPhone(summary.notes));
                    editQuery.setPasswordConfirmation(passwordConfirmation);
                    // The request is stored on the presenter and tagged with the query before it
                    // runs, as in case 2.
                    NetworkRequest editRequest = RequestFactory2.create(ApiEndpoint.POST_ACCOUNT_DATA, new FormPresenter(9, accountEditPresenter), accountEditPresenter);
                    accountEditPresenter.request = editRequest;
                    editRequest.tag = editQuery;
                    editRequest.execute();
                    MyAccountActivity myAccountActivity2 = (MyAccountActivity) editFragment.editCallback;
                    // The keyboard is hidden only when some view has focus, because
                    // hideSoftInputFromWindow needs that view's window token.
                    View currentFocus = myAccountActivity2.getCurrentFocus();
                    if (currentFocus != null) {
                        ((InputMethodManager) myAccountActivity2.getSystemService("input_method")).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                DrawerActivity drawerActivity = (DrawerActivity) this.target;
                drawerActivity.getClass();
                // Settings and help each start their screen, and logout calls logout(). Any other
                // clicked id only closes the drawer, which happens in every case.
                int id = view.getId();
                if (id == R.id.layout_drawer_settings) {
                    drawerActivity.startActivity(new Intent(drawerActivity, SettingActivity.class));
                } else if (id == R.id.layout_drawer_help) {
                    drawerActivity.startActivity(new Intent(drawerActivity, HelpActivity.class));
                } else if (id == R.id.layout_drawer_logout) {
                    drawerActivity.logout();
                }
                ((DrawerLayout) drawerActivity.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
                return;
            case 9:
                StepItemFragment stepItemFragment = (StepItemFragment) this.target;
                // Uses the fragment's context, so a fragment that is not attached returns null
                // here, and getSystemService then throws NullPointerException.
                Context context = stepItemFragment.getContext();
                view.getContext();
                ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                return;
            case 10:
                ListField listField = (ListField) this.target;
                listField.getClass();
                // Same keyboard hiding as case 9, but the context comes from the clicked view, so
                // no fragment is needed.
                Context context2 = view.getContext();
                view.getContext();
                ((InputMethodManager) context2.getSystemService("input_method")).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                return;
            case 11:
                ((StartActivity) this.target).exitAccountEditMode();
                return;
            case 12:
                ((SurveyActivity) this.target).finish();
                return;
            case 13:
                ((AppUpdateDialog) this.target).dismiss();
                return;
            case 14:
                LoginFragment loginFragment = (LoginFragment) this.target;
                loginFragment.getClass();
                // Any exception from connect is printed to the stack trace and not rethrown.
                try {
                    loginFragment.connect(loginFragment.savedAccount);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 15:
                ((DatePickerDialog) this.target).show();
                return;
            case 16:
                DocumentItemView documentItemView = (DocumentItemView) this.target;
                FormHost formHost = documentItemView.secondaryListener;
                // Without a secondary listener the click is ignored; otherwise the item's
                // additional data is passed on.
                if (formHost != null) {
                    formHost.onValueSelected(documentItemView.item.getAdditionalData());
                    return;
                }
                return;
            default:
                HelpActivity helpActivity = (HelpActivity) this.target;
                helpActivity.getClass();
                try {
                    // getUriForFile throws IllegalArgumentException when the authority or file
                    // path does not match a FileProvider declared for the app, and the generic
                    // handler below catches that.
                    Uri uriForFile = FileProvider.getUriForFile(helpActivity, "com.sainthilaire.prm.patient.provider", helpActivity.helpFile);
                    // The MIME type comes from the extension in the URI; an unknown extension
                    // yields null, and the intent then carries no type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uriForFile.toString()));
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The viewer app may read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, mimeType);
                    helpActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    Log.e("ERROR", e2.toString());
                    return;
                } catch (Exception e3) {
                    Log.e("ERROR", "Error " + e3.toString());
                    return;
                }
        }
    }
}
