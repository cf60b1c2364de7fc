/*
 * After a successful activation, the next button builds the user's full name and opens the
 * identity confirmation screen with it. The name comes from the primary UserProfile held by the
 * shared ReportManager and is passed as the "FULLNAME" argument that
 * ActivationConfirmIdentityFragment reads. The host must implement ActivationSuccessListener and
 * be an AuthenticateActivity.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.auth.ReportManager;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

public class ActivationSuccessFragment extends Fragment implements View.OnClickListener {
    public ActivationSuccessListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ActivationSuccessListener)) {
            throw new RuntimeException(context.toString() + " must implement " + ActivationSuccessListener.class.getSimpleName());
        }

        listener = (ActivationSuccessListener) context;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        if (viewId == R.id.button_activationsuccess_next) {
            AuthenticateActivity authActivity = (AuthenticateActivity) listener;
            // The dialogs are always closed, before the resumed check.
            authActivity.refreshUi();
            if (authActivity.resumed) {
                // The shared register's primary slot must hold a UserProfile, or the cast throws.
                String firstName = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getFirstName();
                if (firstName == null) {
                    firstName = "";
                }
                String lastName = ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLastName();
                if (lastName == null) {
                    lastName = "";
                }

                // Null parts become empty strings, so a missing last name gives "Anne " with a
                // trailing space and two missing parts give a single space.
                String fullName = firstName + " " + lastName;

                // Confirm identity fragment
                ActivationConfirmIdentityFragment confirmFrag = new ActivationConfirmIdentityFragment();
                Bundle args = new Bundle();

                args.putString("FULLNAME", fullName);

                confirmFrag.setArguments(args);

                // Replace activation fragment by new one
                authActivity.replaceFragment(confirmFrag, AuthenticateActivity.TENTH_FRAGMENT_TAG);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_activation_success, container, false);

        // Button
        Button nextButton = (Button) root.findViewById(R.id.button_activationsuccess_next);
        nextButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onClick must only run while attached.
        listener = null;
    }
}
