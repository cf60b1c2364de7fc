/*
 * Form with new and confirm password fields and a clear button for each. onStart and onResume both
 * empty the fields, and onResume also puts in a fresh PasswordRulesFragment for clinicId, bound to
 * the new-password field.
 */
package app.legalnotice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.sainthilaire.prm.patient.R;

import java.util.regex.Pattern;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    // At least one digit, one lowercase, one uppercase and one special character, no whitespace, 4 characters minimum
    public static final Pattern passwordPattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=!.])(?=\\S+$).{4,}$");

    public EditText newPasswordField, confirmPasswordField;
    /**
     * Must be set before onResume, because putInt unboxes it and a null throws.
     */
    public Integer clinicId;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_fragmentpwd_clear_new_password) {
            newPasswordField.setText("");
        } else if (id == R.id.button_fragmentpwd_clear_confirm_new_password) {
            confirmPasswordField.setText("");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_loginpassword, viewGroup, false);
        inflate.findViewById(R.id.button_fragmentpwd_clear_new_password).setOnClickListener(this);
        inflate.findViewById(R.id.button_fragmentpwd_clear_confirm_new_password).setOnClickListener(this);
        newPasswordField = (EditText) inflate.findViewById(R.id.edit_fragmentpwd_new_password);
        confirmPasswordField = (EditText) inflate.findViewById(R.id.edit_fragmentpwd_confirm_new_password);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        newPasswordField.setText("");
        confirmPasswordField.setText("");
        Integer num = this.clinicId;
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_CLINICID", num);
        PasswordRulesFragment passwordRulesFragment = new PasswordRulesFragment();
        passwordRulesFragment.setArguments(bundle);
        passwordRulesFragment.setRetainInstance(true);
        // commit only schedules the transaction, so the binding below happens before the rules
        // fragment is attached.
        getFragmentManager().beginTransaction().replace(R.id.fragment_fragmentpwd_passwordrule, passwordRulesFragment).commit();
        passwordRulesFragment.bindPasswordInput(newPasswordField);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onResume follows and clears the fields again, so both entry points start with empty
        // fields.
        newPasswordField.setText("");
        confirmPasswordField.setText("");
    }
}
