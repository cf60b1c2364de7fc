/*
 * Shows an introduction screen with a title and a multi-line message taken from the arguments, and
 * a button that moves the host FormActivity on to its category list.
 */
package app.form2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.InputValidators;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

public class FormIntroductionFragment extends Fragment implements View.OnClickListener {
    public static final String INTRODUCTION_TITLE_KEY = FormIntroductionFragment.class.getName() + ".introduction.title";
    public static final String INTRODUCTION_MESSAGE_KEY = FormIntroductionFragment.class.getName() + ".introduction.message";

    @Override
    public final void onClick(View v) {
        FragmentActivity activity = getActivity();
        // The click can arrive after the fragment is detached, when getActivity returns null; in
        // that case nothing happens.
        if (activity != null) {
            ((FormActivity)activity).showCategoryFragment();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_form_introduction, container, false);

        // Without arguments the title stays empty and the message lines stay null, and that null
        // is passed as is to InputValidators.toHtmlLines.
        String title = "";
        String[] messageLines = null;
        if (getArguments() != null) {
            title = getArguments().getString(INTRODUCTION_TITLE_KEY);
            messageLines = getArguments().getStringArray(INTRODUCTION_MESSAGE_KEY);
        }
        TextView titleTextView = (TextView)v.findViewById(R.id.fragment_form_introduction_title);
        titleTextView.setText(title);

        TextView messageTextView = (TextView)v.findViewById(R.id.fragment_form_introduction_message);
        messageTextView.setText(InputValidators.toHtmlLines(messageLines));

        v.findViewById(R.id.fragment_form_introduction_button).setOnClickListener(this);

        return v;
    }
}
