/*
 * Takes the activation code the user typed and sends it for verification, or steps back so a new
 * code can be asked for. onAttach requires the host to implement ActivationListener and keeps it
 * in codeHost until onDetach clears it. onClick also casts that host to AuthenticateActivity, so
 * the host must be that activity. onCreateView registers this fragment as the click listener of
 * both buttons and keeps the code field for onClick to read. A send builds a SEND_ACTIVATION_CODE
 * request whose callback and flow are the activity's presenter, cast to AuthenticationFlow.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.auth2.AuthResponseCallback;
import app.auth2.AuthenticationFlow;
import app.request.RequestFactory2;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import java.util.Objects;

public class ActivationCodeFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView, so onClick can only read it once the view exists.
     */
    public EditText codeInput;
    public ActivationListener codeHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ActivationListener)) {
            throw new RuntimeException(context.toString() + " must implement " + ActivationListener.class.getSimpleName());
        }

        codeHost = (ActivationListener) context;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // Send, verify activation code
        if (viewId == R.id.button_activation_send_code) {
            String code = codeInput.getText().toString();

            // Only an empty string is refused; a code made only of spaces is still sent as typed.
            if (!code.isEmpty()) {
                AuthenticateActivity authActivity = (AuthenticateActivity) codeHost;
                authActivity.hideKeyboard();
                authActivity.showWaitingMessage(R.string.activitylogin_dialog_activation_waiting);

                // The presenter must be an AuthenticationFlow, or this cast throws
                // ClassCastException before anything is sent.
                AuthenticationFlow authFlow = (AuthenticationFlow) authActivity.presenter;
                NetworkRequest request = RequestFactory2.create(ApiEndpoint.SEND_ACTIVATION_CODE,
                        new AuthResponseCallback(authFlow, 7), authFlow);
                // The request is attached to the flow and given its body before execute(), so both
                // are in place when it is sent.
                authFlow.profileRequest = request;
                // The typed code travels as the request's tag.
                request.tag = code;
                request.execute();
            } else {
                // Show error
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog);
                builder.setMessage(R.string.dialogactivation_code_empty_message)
                        .setPositiveButton("Ok", null)
                        .setCancelable(true)
                        .show();
            }

        } else {
            // Ask for activation code again
            if (viewId == R.id.button_activation_reask_code) {
                // Hands back navigation to the activity; requireNonNull throws if the fragment is
                // no longer attached.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_activation_use_code, container, false);

        // Send button
        View sendButton = root.findViewById(R.id.button_activation_send_code);
        sendButton.setOnClickListener(this);

        // Cancel button
        View cancelButton = root.findViewById(R.id.button_activation_reask_code);
        cancelButton.setOnClickListener(this);

        // Edit text
        codeInput = (EditText) root.findViewById(R.id.edittext_activation_code);

        // Set screen title
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Every send or re-ask screen shows the same connection title as the login screen.
        ab.setTitle(R.string.fragmentlogin_login_label_connection);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference keeps the detached fragment from holding the activity.
        codeHost = null;
    }
}
