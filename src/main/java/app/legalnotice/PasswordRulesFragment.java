/*
 * Shows the server's password rules and marks each one as met or not while the user types.
 * onCreateView inflates the rule rows and starts the password-profile request, whose callback
 * fills profile and reveals the rules. bindPasswordInput, called by the owner of the password
 * field, attaches a PasswordTextWatcher that recounts matches on every edit. That watcher acts
 * only once the profile has arrived, which cannot happen before onCreateView has bound the rows.
 */
package app.legalnotice;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.model.PasswordProfile;
import com.sainthilaire.prm.patient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.network3.ApiEndpoint;
import app.request.RequestFactory2;

public class PasswordRulesFragment extends Fragment {

    public EditText passwordInput;
    public TextView minLengthText;
    public TextView minNumberText;
    public TextView minSpecialText;
    public TextView minUpperText;
    public TextView minLowerText;

    /**
     * Null until the password-profile response arrives; PasswordTextWatcher skips all checks while
     * it is null.
     */
    public PasswordProfile profile;

    public void bindPasswordInput(EditText editText) {
        passwordInput = editText;

        // Each pattern matches a single character, so counting find() hits counts the characters
        // of that class; the special pattern counts anything that is not an ASCII letter or digit,
        // such as "é" or a space.
        Pattern upperPattern = Pattern.compile("([A-Z])");
        Pattern lowerPattern = Pattern.compile("([a-z])");
        Pattern digitPattern = Pattern.compile("([0-9])");

        Pattern specialPattern = Pattern.compile("([^a-zA-Z0-9])");

        passwordInput.addTextChangedListener(new PasswordTextWatcher(this, upperPattern, lowerPattern, digitPattern, specialPattern));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_passwordrules, container, false);

        // GUI
        minLengthText = view.findViewById(R.id.text_fragmentpasswordrules_minlength);
        minUpperText = view.findViewById(R.id.text_fragmentpasswordrules_minupper);
        minLowerText = view.findViewById(R.id.text_fragmentpasswordrules_minlower);
        minNumberText = view.findViewById(R.id.text_fragmentpasswordrules_minnumber);
        minSpecialText = view.findViewById(R.id.text_fragmentpasswordrules_minspecial);

        // The same callback class serves as both the response callback and the result listener, as
        // two separate instances bound to this fragment.
        RequestFactory2.create(ApiEndpoint.PASSWORD_PROFILE,
                new PasswordRulesCallback(this), new PasswordRulesCallback(this))
                .execute();

        return view;
    }

    /**
     * Counts non-overlapping matches in the field's current text; for example "Ab1Cd" gives 2 for
     * the upper-case pattern.
     */
    public static int countMatches(PasswordRulesFragment host, Pattern pattern, EditText text) {
        int count = 0;

        Matcher matcher = pattern.matcher(text.getText().toString());
        while (matcher.find()){
            count++;
        }

        return count;
    }

    /**
     * Makes a rule row visible and centred, with the same end drawable that PasswordTextWatcher
     * uses for a rule not yet met.
     */
    public static void applyRuleStyle(TextView ruleText, Resources resources) {
        ruleText.setVisibility(View.VISIBLE);
        ruleText.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ResourcesCompat.getDrawable(resources, 2131165698, null),
                null);
        ruleText.setGravity(Gravity.CENTER);
    }
}
