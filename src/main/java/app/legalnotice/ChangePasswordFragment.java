/*
 * Screen for setting a password in one of four PasswordMode cases, which newInstance passes in
 * through the fragment arguments. onCreateView routes every button to onClick, keeps the field and
 * layout references, and adapts the title, the save label and the old-password row to the mode.
 * onClick clears, shows or hides each field, logs out, or validates the form and hands the
 * passwords to the host activity's PasswordChangeListener, which is taken in onAttach. Each
 * onResume empties the fields and puts in a fresh PasswordRulesFragment for the current clinic,
 * bound to the new-password field.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.auth.ReportManager;

import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the mode and onCreateView reads it back.
     */
    private static final String KEY_ARG_STATE = "STATE";

    public EditText newPasswordField, confirmPasswordField, oldPasswordField;
    public TextInputLayout newPasswordLayout, confirmPasswordLayout, oldPasswordLayout;

    /**
     * Host activity, set in onAttach and set to null in onDetach.
     */
    public PasswordChangeListener listener;
    /**
     * Read in onCreateView; it picks the layout variant and decides which listener method a save
     * calls.
     */
    public PasswordMode state;

    /**
     * Stays empty and is passed as the second argument of onResetPasswordRequested. Nothing in
     * this class assigns username after its empty start either.
     */
    public final String defaultUsername = "";
    public String username = "";

    /**
     * Most recent rules fragment; each onResume replaces it.
     */
    public PasswordRulesFragment passwordRulesFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails with a RuntimeException
        // naming the activity.
        if (context instanceof PasswordChangeListener) {
            listener = (PasswordChangeListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + PasswordChangeListener.class.getSimpleName());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each show/hide pair is looked up from the root view on every click, since the pairs are
        // not kept in fields. Showing a password hides the show button and reveals the hide
        // button, so only one button of each pair is visible.
        View showNewPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_show_newpassword);
        View hideNewPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_hide_newpassword);
        View showConfirmPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_show_confirmpassword);
        View hideConfirmPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_hide_confirmpassword);
        View showOldPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_show_oldpassword);
        View hideOldPasswordButton = view.getRootView().findViewById(R.id.button_fragmentchangepwd_hide_oldpassword);

        if (id == R.id.button_fragmentchangepwd_clear_newpassword) {
            newPasswordField.setText("");
        } else if (id == R.id.button_fragmentchangepwd_show_newpassword) {
            showPassword(newPasswordField, showNewPasswordButton, hideNewPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_hide_newpassword) {
            hidePassword(newPasswordField, showNewPasswordButton, hideNewPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_clear_confirmpassword) {
            confirmPasswordField.setText("");
        } else if (id == R.id.button_fragmentchangepwd_show_confirmpassword) {
            showPassword(confirmPasswordField, showConfirmPasswordButton, hideConfirmPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_hide_confirmpassword) {
            hidePassword(confirmPasswordField, showConfirmPasswordButton, hideConfirmPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_clear_oldpassword) {
            oldPasswordField.setText("");
        } else if (id == R.id.button_fragmentchangepwd_show_oldpassword) {
            showPassword(oldPasswordField, showOldPasswordButton, hideOldPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_hide_oldpassword) {
            hidePassword(oldPasswordField, showOldPasswordButton, hideOldPasswordButton);
        } else if (id == R.id.button_fragmentchangepwd_disconnect) {
            // Logging out works only inside AuthenticateActivity; in any other host the click just
            // logs an error.
            FragmentActivity activity = getActivity();
            if (activity instanceof AuthenticateActivity) {
                ((AuthenticateActivity) activity).logout();
            } else {
                Log.e("LoginManagePasswordFragment", "Activity is not an instance of AuthenticateActivity");
            }
        } else if (id == R.id.button_fragmentchangepwd_save) {
            boolean valid = true;

            // Errors from the previous attempt are cleared first, so only current problems show.
            newPasswordLayout.setErrorEnabled(false);
            confirmPasswordLayout.setErrorEnabled(false);
            oldPasswordLayout.setErrorEnabled(false);

            String oldPassword = oldPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            String confirmPassword = confirmPasswordField.getText().toString();

            // The old password is required only in UPDATE_PASSWORD, the only mode whose
            // old-password row is visible.
            if (state == PasswordMode.UPDATE_PASSWORD && oldPassword.isEmpty()) {
                valid = false;
                oldPasswordLayout.setError(getString(R.string.fragmentchangepassword_error_required));
            }
            if (newPassword.isEmpty()) {
                valid = false;
                newPasswordLayout.setError(getString(R.string.fragmentchangepassword_error_required));
            }
            if (confirmPassword.isEmpty()) {
                valid = false;
                confirmPasswordLayout.setError(getString(R.string.fragmentchangepassword_error_required));
            }
            // This check runs after the empty checks and overwrites the confirm error. For
            // example, new "Abc1!" with an empty confirm shows the mismatch message, not the
            // required one.
            if (!newPassword.equals(confirmPassword)) {
                valid = false;
                confirmPasswordLayout.setError(getString(R.string.fragmentchangepassword_error_confirm));
            }

            if (valid) {
                newPassword = newPasswordField.getText().toString();
                oldPassword = oldPasswordField.getText().toString();

                // The first three modes send the login from the shared ReportManager's primary
                // object, which must be a UserProfile for the cast to succeed.
                switch (state) {
                    case UPDATE_PASSWORD:
                        String uuid = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLogin();
                        listener.onChangePasswordRequested(oldPassword, newPassword, uuid, state);
                        break;
                    case CREATE_PASSWORD:
                        uuid = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLogin();
                        listener.onChangePasswordRequested(oldPassword, newPassword, uuid, state);
                        break;
                    case MUST_CHANGE_PASSWORD:
                        uuid = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLogin();
                        listener.onChangePasswordRequested(oldPassword, newPassword, uuid, state);
                        break;
                    case RESET_PASSWORD:
                        // A reset sends no old password, only the two usernames and the new
                        // password.
                        listener.onResetPasswordRequested(username, defaultUsername, newPassword, state);
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_login_manage_password, viewGroup, false);
        inflate.findViewById(R.id.button_fragmentchangepwd_clear_newpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_show_newpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_hide_newpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_clear_confirmpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_show_confirmpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_hide_confirmpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_clear_oldpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_show_oldpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_hide_oldpassword).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_save).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentchangepwd_disconnect).setOnClickListener(this);
        newPasswordField = (EditText) inflate.findViewById(R.id.edit_fragmentchangepwd_newpassword);
        newPasswordLayout = (TextInputLayout) inflate.findViewById(R.id.layout_fragmentchangepwd_newpassword);
        confirmPasswordField = (EditText) inflate.findViewById(R.id.edit_fragmentchangepwd_confirmpassword);
        confirmPasswordLayout = (TextInputLayout) inflate.findViewById(R.id.layout_fragmentchangepwd_confirmpasswd);
        oldPasswordField = (EditText) inflate.findViewById(R.id.edit_fragmentchangepwd_oldpassword);
        oldPasswordLayout = (TextInputLayout) inflate.findViewById(R.id.layout_fragmentchangepwd_oldpassword);
        newPasswordField.addTextChangedListener(new ClearButtonWatcher(inflate, 0));
        confirmPasswordField.addTextChangedListener(new ClearButtonWatcher(inflate, 1));
        oldPasswordField.addTextChangedListener(new ClearButtonWatcher(inflate, 2));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.fragmentchangepassword_topbar);
        // Arguments must come from newInstance; a null state makes the switch below throw
        // NullPointerException.
        state = (PasswordMode) getArguments().getSerializable(KEY_ARG_STATE);
        TextView title = (TextView) inflate.findViewById(R.id.text_fragmentchangepwd_title);
        Button button = (Button) inflate.findViewById(R.id.button_fragmentchangepwd_save);
        TextView explanation = (TextView) inflate.findViewById(R.id.text_fragmentpassword_explanation);
        LinearLayout oldPasswordContainer = (LinearLayout) inflate.findViewById(R.id.container_fragmentchangepwd_oldpassword);
        // Only UPDATE_PASSWORD shows the old-password row, only RESET_PASSWORD shows the
        // explanation, and only MUST_CHANGE_PASSWORD labels the button as a connect action.
        switch (state) {
            case UPDATE_PASSWORD:
                title.setText(R.string.fragmentchangepassword_updatepassword_title);
                button.setText(R.string.fragmentchangepassword_save_btn);
                oldPasswordContainer.setVisibility(View.VISIBLE);
                break;
            case CREATE_PASSWORD:
                title.setText(R.string.fragmentchangepassword_createpassword_title);
                button.setText(R.string.fragmentchangepassword_save_btn);
                oldPasswordContainer.setVisibility(View.GONE);
                break;
            case MUST_CHANGE_PASSWORD:
                oldPasswordContainer.setVisibility(View.GONE);
                title.setText(getString(R.string.fragmentchangepassword_expiredpassword_title));
                button.setText(R.string.fragmentchangepassword_connect_button);
                break;
            case RESET_PASSWORD:
                title.setText(R.string.fragmentchangepassword_expiredpassword_title);
                button.setText(R.string.fragmentchangepassword_save_btn);
                explanation.setVisibility(View.VISIBLE);
                oldPasswordContainer.setVisibility(View.GONE);
                break;
            default:
                // Reached only if PasswordMode gains a constant with no case here.
                throw new RuntimeException("unknown state " + state.toString());
        }
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The activity reference is dropped so the detached fragment no longer holds it; listener
        // is null from here until the next attach.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fields are emptied on every resume, so typed passwords do not survive leaving the
        // screen.
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        oldPasswordField.setText("");
        // quinary must hold a ClinicRegister, and putInt unboxes the id, so a null id throws here.
        Integer clinicId = ((ClinicRegister) ReportManager.getOrCreateSharedInstance().quinary).getClinicId();
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_CLINICID", clinicId);
        PasswordRulesFragment passwordRulesFragment = new PasswordRulesFragment();
        passwordRulesFragment.setArguments(bundle);
        passwordRulesFragment.setRetainInstance(true);
        this.passwordRulesFragment = passwordRulesFragment;
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        PasswordRulesFragment passwordRulesFragment2 = this.passwordRulesFragment;
        // commit only schedules the transaction, so bindPasswordInput runs on the new instance
        // before it is attached.
        beginTransaction.replace(R.id.fragment_fragmentchangepwd_passwordrule, passwordRulesFragment2).commit();
        passwordRulesFragment2.bindPasswordInput(newPasswordField);
    }

    /**
     * Clears the new and confirm fields but keeps the old one, then focuses the new field. The
     * null checks let it run before the view exists.
     */
    public final void clearFields() {
        if (confirmPasswordField != null) {
            confirmPasswordField.getText().clear();
        }
        if (newPasswordField != null) {
            newPasswordField.getText().clear();
            newPasswordField.requestFocus();
        }
    }

    /**
     * The cursor goes to the end so typing continues
     * after the last character. view is the show button and view2 the hide button.
     */
    public static void hidePassword(EditText editText, View view, View view2) {
        // The input type tells the keyboard the text is a password, while the transformation draws
        // it as dots; both are set so the two stay in step.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(new PasswordTransformationMethod());
        editText.setSelection(editText.getText().length());
        view.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
    }

    /**
     * Only way shown to supply the mode argument that onCreateView requires.
     */
    public static ChangePasswordFragment newInstance(PasswordMode passwordMode) {
        Bundle fragmentChangePasswordArgs = new Bundle();
        fragmentChangePasswordArgs.putSerializable(KEY_ARG_STATE, passwordMode);
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        changePasswordFragment.setArguments(fragmentChangePasswordArgs);
        return changePasswordFragment;
    }

    public static void showPassword(EditText editText, View view, View view2) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // HideReturnsTransformationMethod shows the characters plainly. This is the mirror of
        // hidePassword: view, the show button, goes GONE and view2, the hide button, appears.
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
        view.setVisibility(View.GONE);
        view2.setVisibility(View.VISIBLE);
    }
}
