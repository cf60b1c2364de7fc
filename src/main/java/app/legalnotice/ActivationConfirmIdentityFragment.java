/*
 * Asks the user to confirm that the shown full name is theirs. The name comes from the "FULLNAME"
 * argument read in onCreate and is shown through a formatted string resource. "Yes" moves on to
 * the birthdate check and "No" logs out. The host must implement AuthHost and, for both buttons,
 * also be an AuthenticateActivity.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

public class ActivationConfirmIdentityFragment extends Fragment implements View.OnClickListener {

    public AuthHost host;
    /**
     * Stays null when the fragment is created without arguments.
     */
    public String fullName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof AuthHost)) {
            throw new RuntimeException(context.toString() + " must implement " + AuthHost.class.getSimpleName());
        }

        host = (AuthHost) context;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Yes
        if (viewId == R.id.button_activation_confirmidentity_yes) {
            AuthenticateActivity authActivity = (AuthenticateActivity) host;
            // "Yes" does nothing unless the activity is resumed.
            if (authActivity.resumed) {
                authActivity.replaceFragment(new ConfirmBirthdateFragment(), AuthenticateActivity.ELEVENTH_FRAGMENT_TAG);
            }
        } else {
            // No
            if (viewId == R.id.button_activation_confirmidentity_no) {
                AuthenticateActivity authActivity = (AuthenticateActivity) host;
                // "No" ends the session and goes back to the start screen.
                authActivity.logout();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            Bundle args = getArguments();

            // Same key that ActivationSuccessFragment writes when it builds this screen.
            fullName = args.getString("FULLNAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_activation_confirm_identity, container, false);

        // Full name to confirm
        TextView content = (TextView) root.findViewById(R.id.text_activation_confirmidentity_content);
        // htmlEncode escapes characters such as <, > and & in the name before the string is parsed
        // as HTML, so a name containing "<b>" is shown as text rather than turning bold.
        Spanned result = Html.fromHtml(
                getString(R.string.fragmentactivationconfirmidentity_content, TextUtils.htmlEncode(fullName)));

        content.setText(result);

        // Yes button
        Button yesButton = (Button) root.findViewById(R.id.button_activation_confirmidentity_yes);
        yesButton.setOnClickListener(this);

        // No button
        Button noButton = (Button) root.findViewById(R.id.button_activation_confirmidentity_no);
        noButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks after detach cannot reach the old activity through this field.
        host = null;
    }
}
