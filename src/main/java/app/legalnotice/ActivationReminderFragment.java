/*
 * Lets the user pick email or SMS for receiving an activation code, shows and edits the stored
 * address or number for that channel, and then asks for a code, moves on to entering a code
 * already received, or sends an update of the contact value. The radio group decides which stored
 * value and keyboard type the single text field shows. onClick reads the checked radio button into
 * notificationType before acting, so submitReminder and the reset button depend on a click having
 * set that field first. The attached activity must implement ReminderListener and is cast to
 * AuthenticateActivity to show waiting messages, reach its presenter and swap fragments.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth2.AuthResultCallback;
import app.auth2.AuthenticationFlow;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.patient.ui.FieldTextWatcher;
import app.util.InputValidators;

import com.garrelia.prm.patient.model.NotificationTypes;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import app.request.RequestFactory2;

public class ActivationReminderFragment extends Fragment implements View.OnClickListener,
                                                                    RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onAttach and cleared in onDetach; every cast to AuthenticateActivity below assumes
     * the host is that activity.
     */
    public ReminderListener listener;
    /**
     * Last values passed to setReminderValues; switching channel and the reset button restore the
     * field from these.
     */
    public String smsValue;
    public String emailValue;
    /**
     * Starts as UNKNOWN and changes only inside onClick, from the checked radio button, so a
     * submit from the keyboard sees whatever the last click recorded.
     */
    public NotificationTypes notificationType = NotificationTypes.UNKNOWN;

    public EditText reminderInput;
    public TextView reminderLabel;
    public TextView validationText;
    public Button updateButton;
    public View resetButton;
    public View reminderLayout;
    public RadioGroup wayGroup;

    /**
     * Can be called before or after the view exists: the values are always stored, but the field
     * is filled only once reminderInput is non-null, and only for the channel already chosen; with
     * UNKNOWN the text stays as is.
     */
    public void setReminderValues(String sms, String mail) {
        smsValue = sms;
        emailValue = mail;
        if (reminderInput != null) {
            if (notificationType == NotificationTypes.EMAIL) {
                reminderInput.setText(mail);
            } else if (notificationType == NotificationTypes.SMS) {
                reminderInput.setText(sms);
            }
        }

        // updateButton and resetButton are bound together in onCreateView, so checking one covers
        // both; they are hidden because the field now matches the stored value.
        if (updateButton != null) {
            updateButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.fragment_login_activation_choose_option, container, false);

        reminderLayout = view.findViewById(R.id.layout_activation_reminder);

        resetButton = view.findViewById(R.id.button_activation_reset_data);
        reminderLabel =
                view.findViewById(R.id.text_activation_reminder_data_label);
        reminderInput =
                view.findViewById(R.id.text_activation_reminder_data);

        reminderInput.addTextChangedListener(new FieldTextWatcher(2, this));

        // Pressing the keyboard's Done action submits the value the same way the update button
        // does.
        reminderInput.setOnEditorActionListener(new ReminderEditorActionListener(this));

        updateButton =
                view.findViewById(R.id.button_activation_reminder_update);

        updateButton.setOnClickListener(this);

        validationText =
                view.findViewById(R.id.text_activation_reminder_data_validation);

        resetButton.setOnClickListener(this);

        view.findViewById(R.id.button_activation_ask_code).setOnClickListener(this);

        view.findViewById(R.id.button_activation_use_code).setOnClickListener(this);

        wayGroup = view.findViewById(R.id.radiogroup_activation_way);

        wayGroup.setOnCheckedChangeListener(this);

        // Requires the host to be an AppCompatActivity with a support action bar set.
        AppCompatActivity appcat = (AppCompatActivity) requireActivity();
        appcat.getSupportActionBar().setTitle(R.string.fragmentlogin_login_label_connection);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here reports a host without ReminderListener when the fragment attaches, rather
        // than at the first click.
        if (context instanceof ReminderListener) {
            listener = (ReminderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + ReminderListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Validates the trimmed input for the current channel. A valid value shows a waiting message
     * and sends a change request, tagged with that value, through the presenter's
     * AuthenticationFlow; an invalid one reveals the validation text. With UNKNOWN nothing is sent
     * and no error is shown. The keyboard is hidden in every case.
     */
    public void submitReminder() {
        if (notificationType == NotificationTypes.EMAIL) {
            String email = reminderInput.getText().toString().trim();
            // The length check rejects whitespace-only input before the validator runs; for
            // example "  " trims to "" and shows the validation text.
            if (email.length() != 0 && InputValidators.isValidEmail(email)) {
                AuthenticateActivity authActivity = (AuthenticateActivity) listener;
                authActivity.showWaitingMessage(R.string.activitylogin_dialog_update_user_data);

                final AuthenticationFlow authFlow = (AuthenticationFlow) authActivity.presenter;

                NetworkRequest request = RequestFactory2.create(ApiEndpoint.CHANGE_USER_EMAIL,
                        new AuthResultCallback(authFlow, email, 0), authFlow);
                // The request's tag carries the new email as its payload.
                request.tag = email;
                request.execute();
            }
            else {
                validationText.setVisibility(View.VISIBLE);
            }
        }
        else if (notificationType == NotificationTypes.SMS) {
            String phoneNumber = reminderInput.getText().toString().trim();

            if (phoneNumber.length() != 0 && InputValidators.isValidPhone(phoneNumber)) {
                AuthenticateActivity authActivity = (AuthenticateActivity) listener;
                authActivity.showWaitingMessage(R.string.activitylogin_dialog_update_user_data);

                final AuthenticationFlow authFlow = (AuthenticationFlow) authActivity.presenter;
                NetworkRequest request = RequestFactory2.create(ApiEndpoint.CHANGE_USER_CELL_NUMBER,
                        new AuthResultCallback(authFlow, phoneNumber, 2),
                        authFlow);
                request.tag = phoneNumber;
                request.execute();
            }
            else {
                validationText.setVisibility(View.VISIBLE);
            }
        }
        ((AuthenticateActivity) listener).hideKeyboard();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The input area stays hidden until a channel is first picked, and stays visible after
        // that.
        if (reminderLayout.getVisibility() == View.GONE) {
            reminderLabel.setVisibility(View.VISIBLE);
            reminderLayout.setVisibility(View.VISIBLE);
        }

        // Switching channel swaps the label, the stored value and the keyboard type, and hides
        // update and reset because the field again holds the stored value.
        if (checkedId == R.id.radiobutton_activation_mail) {
            reminderLabel.setText(R.string.fragmentactivation_reminder_mail_label);
            reminderInput.setText(emailValue);
            reminderInput.setInputType(EditorInfo.TYPE_CLASS_TEXT
                    | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            updateButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);

        } else if (checkedId == R.id.radiobutton_activation_sms) {
            reminderLabel.setText(R.string.fragmentactivation_reminder_sms_label);
            reminderInput.setText(smsValue);
            reminderInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
            updateButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // The channel is resolved on every click so notificationType follows the radio group; with
        // nothing checked it becomes UNKNOWN, which requestCode receives as it is.
        int selectedId = wayGroup.getCheckedRadioButtonId();

        if(selectedId == R.id.radiobutton_activation_mail){
            notificationType = NotificationTypes.EMAIL;
        }
        else if(selectedId == R.id.radiobutton_activation_sms){
            notificationType = NotificationTypes.SMS;
        }
        else {
            notificationType = NotificationTypes.UNKNOWN;
        }

        if (viewId == R.id.button_activation_ask_code) {
            ((AuthenticateActivity) listener).requestCode(notificationType);
        }
        else if (viewId == R.id.button_activation_use_code) {
            // Utilisation d'un code déjà reçu
            final AuthenticateActivity authActivity = (AuthenticateActivity) listener;
            // Replaces this screen with ActivationCodeFragment under the activity's
            // SIXTH_FRAGMENT_TAG.
            authActivity.replaceFragment(new ActivationCodeFragment(),
                    AuthenticateActivity.SIXTH_FRAGMENT_TAG);
        }
        else if (viewId == R.id.button_activation_reminder_update) {
            submitReminder();
        }
        else if (viewId == R.id.button_activation_reset_data) {
            // remise à zéro des saisies
            if (notificationType == NotificationTypes.EMAIL) {
                // Reset restores the stored value for the current channel and hides both buttons;
                // with UNKNOWN nothing changes.
                reminderInput.setText(emailValue);
                updateButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
            }
            else if (notificationType == NotificationTypes.SMS) {
                reminderInput.setText(smsValue);
                updateButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
            }
        }
    }
}
