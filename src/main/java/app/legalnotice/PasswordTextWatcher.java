/*
 * Re-evaluates every password rule after each edit of the bound field and switches each rule row's
 * end drawable between two fixed drawables: one when the rule is met, and the other, also set by
 * applyRuleStyle, when it is not. It reads the minimums from the host's profile and the text from
 * the host's passwordInput, so it does nothing until the profile response has been stored. The
 * four patterns are supplied by PasswordRulesFragment.bindPasswordInput.
 */
package app.legalnotice;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.res.ResourcesCompat;

import java.util.regex.Pattern;

public final class PasswordTextWatcher implements TextWatcher {

    public final PasswordRulesFragment host;
    public final Pattern digitPattern;

    public final Pattern specialPattern;

    public final Pattern upperPattern;

    public final Pattern lowerPattern;

    /**
     * Takes the patterns in the order upper, lower, number, special; the number pattern is stored
     * as digitPattern.
     */
    public PasswordTextWatcher(PasswordRulesFragment host, Pattern upperPattern, Pattern lowerPattern, Pattern numberPattern, Pattern specialPattern) {
        this.host = host;

        this.upperPattern = upperPattern;
        this.lowerPattern = lowerPattern;

        this.digitPattern = numberPattern;
        this.specialPattern = specialPattern;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Unused by this implementation
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Unused by this implementation
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Without a profile the rows keep their current drawables. Only drawables change: a row
        // hidden because its minimum is zero stays hidden, and a minimum of 0 always counts as
        // met.
        if (host.profile != null) {
            // Length counts every character in the field; with a minimum of 8, "abc12345" passes
            // and "abc1234" does not. A null minimum counts as unmet.
            if (host.profile.getMinLength() != null &&
                    host.passwordInput.length() >= host.profile.getMinLength()) {
                host.minLengthText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165695, null),
                        null);
            }
            else {
                host.minLengthText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165698, null),
                        null);
            }

            // Counts upper-case ASCII letters; "PassWord1!" has 2, which meets a minimum of 1 or 2
            // but not 3.
            if (host.profile.getMinUpperCase() != null &&
                    PasswordRulesFragment.countMatches(host, upperPattern, host.passwordInput) >= host.profile.getMinUpperCase()) {
                host.minUpperText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165695, null),
                        null);
            }
            else {
                host.minUpperText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165698, null),
                        null);
            }

            // Counts lower-case ASCII letters in the same way; "PassWord1!" has 6.
            if (host.profile.getMinLowerCase() != null &&
                    PasswordRulesFragment.countMatches(host, lowerPattern, host.passwordInput) >= host.profile.getMinLowerCase()) {
                host.minLowerText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165695, null),
                        null);
            }
            else {
                host.minLowerText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165698, null),
                        null);
            }

            // Counts the digits 0 to 9; "PassWord1!" has 1.
            if (host.profile.getMinNumeric() != null &&
                    PasswordRulesFragment.countMatches(host, digitPattern, host.passwordInput) >= host.profile.getMinNumeric()) {
                host.minNumberText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165695, null),
                        null);
            }
            else {
                host.minNumberText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165698, null),
                        null);
            }

            // Counts any character outside ASCII letters and digits, spaces included; "PassWord1!"
            // has 1.
            if (host.profile.getMinSpecial() != null &&
                    PasswordRulesFragment.countMatches(host, specialPattern, host.passwordInput) >= host.profile.getMinSpecial()) {
                host.minSpecialText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165695, null),
                        null);
            }
            else {
                host.minSpecialText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ResourcesCompat.getDrawable(host.getResources(), 2131165698, null),
                        null);
            }
        }
    }
}
