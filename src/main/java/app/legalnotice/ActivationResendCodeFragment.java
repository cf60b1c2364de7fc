/*
 * Lets the user choose whether a new activation code is sent by SMS or by email, offering only the
 * channels that have a destination. newInstance stores both destinations as arguments and onCreate
 * reads them back. onCreateView hides each button whose destination is empty and hides the "or"
 * separator unless both are present. A click passes the chosen NotificationTypes value to the
 * host's ResendCodeListener.
 */
package app.legalnotice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.model.NotificationTypes;
import com.sainthilaire.prm.patient.R;

public class ActivationResendCodeFragment extends Fragment implements View.OnClickListener {
    public ResendCodeListener listener;
    /**
     * Both read from the "TEL" and "MAIL" arguments; an empty string means that channel is not
     * offered.
     */
    public String tel;
    public String mail;

    /**
     * Both arguments must be non-null, since isEmpty is called on each, and at least one must be
     * non-empty; tel "" with a mail address gives a screen with only the email button.
     */
    public static ActivationResendCodeFragment newInstance(String tel, String mail) {

        if (tel.isEmpty() && mail.isEmpty()) {
            throw new RuntimeException("LoginActivationResendCodeFragment need tel and/or email");
        }

        ActivationResendCodeFragment frag = new ActivationResendCodeFragment();
        Bundle args = new Bundle();
        args.putString("TEL", tel);
        args.putString("MAIL", mail);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ResendCodeListener)) {
            throw new RuntimeException(context.toString() + " must implement " + ResendCodeListener.class.getSimpleName());
        }

        listener = (ResendCodeListener) context;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // Sms used
        if (viewId == R.id.button_activationresend_sms) {
            listener.requestCode(NotificationTypes.SMS);
        } else {
            // Email used
            if (viewId == R.id.button_activationresend_email) {
                listener.requestCode(NotificationTypes.EMAIL);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle args = getArguments();

            tel = args.getString("TEL");
            mail = args.getString("MAIL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_activation_resend, container, false);

        // Sms button
        Button smsButton = (Button) root.findViewById(R.id.button_activationresend_sms);
        if (tel.isEmpty()) {
            // A hidden button gets no click listener, so only offered channels can reach onClick.
            smsButton.setVisibility(View.GONE);
        } else {
            smsButton.setText(getString(R.string.fragmentactivationresend_btn_sms, tel));
            smsButton.setOnClickListener(this);
        }

        // Email button
        Button emailButton = (Button) root.findViewById(R.id.button_activationresend_email);
        if (mail.isEmpty()) {
            emailButton.setVisibility(View.GONE);
        } else {
            emailButton.setText(getString(R.string.fragmentactivationresend_btn_email, mail));
            emailButton.setOnClickListener(this);
        }

        // "or" layout
        LinearLayout orLayout = (LinearLayout) root.findViewById(R.id.layout_activationresend_or);
        // Example: tel set and mail empty hides the email button and the separator, leaving the
        // SMS button alone.
        if (mail.isEmpty() || tel.isEmpty()) {
            orLayout.setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach listener is null, so onClick must not run on a detached fragment.
        listener = null;
    }
}
