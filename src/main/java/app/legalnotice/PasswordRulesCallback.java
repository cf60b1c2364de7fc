/*
 * Handles the reply to the password-profile request for PasswordRulesFragment. A successful
 * response stores the profile on the fragment and shows each rule whose minimum is set and above
 * zero. onResult writes the result's payload into the minimum-length row instead. The fragment
 * registers one instance as the response callback and another as the result listener, so both
 * paths act on the same host.
 */
package app.legalnotice;

import android.view.View;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

import com.garrelia.prm.patient.model.PasswordProfile;
import com.sainthilaire.prm.patient.R;

public final class PasswordRulesCallback implements ResponseCallback, ResultListener {

    public final PasswordRulesFragment host;

    public PasswordRulesCallback(PasswordRulesFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(NetworkRequest request, Object data) {
        PasswordProfile profile = (PasswordProfile) data;

        // The profile is stored even when the fragment is no longer added, so a later
        // PasswordTextWatcher check can still use it.
        host.profile = profile;

        // Resources and views are used only while the fragment is added.
        if (!host.isAdded()) {
            return;
        }

        // A rule with a null or zero minimum keeps the visibility the layout gives it. A shown
        // rule gets the plural form chosen by its count, for example a minimum length of 8 fills 8
        // into the matching form, and the style from applyRuleStyle.
        if (profile.getMinLength() != null && profile.getMinLength() > 0) {
            host.minLengthText.setText(host.getResources().getQuantityString(R.plurals.fragmentpasswordrules_minlength, profile.getMinLength(), profile.getMinLength()));
            PasswordRulesFragment.applyRuleStyle(host.minLengthText, host.getResources());
        }

        if (profile.getMinUpperCase() != null && profile.getMinUpperCase() > 0) {
            host.minUpperText.setText(host.getResources().getQuantityString(R.plurals.fragmentpasswordrules_minupper, profile.getMinUpperCase(), profile.getMinUpperCase()));
            PasswordRulesFragment.applyRuleStyle(host.minUpperText, host.getResources());
        }

        if (profile.getMinLowerCase() != null && profile.getMinLowerCase() > 0) {
            host.minLowerText.setText(host.getResources().getQuantityString(R.plurals.fragmentpasswordrules_minlower, profile.getMinLowerCase(), profile.getMinLowerCase()));
            PasswordRulesFragment.applyRuleStyle(host.minLowerText, host.getResources());
        }

        if (profile.getMinNumeric() != null && profile.getMinNumeric() > 0) {
            host.minNumberText.setText(host.getResources().getQuantityString(R.plurals.fragmentpasswordrules_minnumber, profile.getMinNumeric(), profile.getMinNumeric()));
            PasswordRulesFragment.applyRuleStyle(host.minNumberText, host.getResources());
        }

        if (profile.getMinSpecial() != null && profile.getMinSpecial() > 0) {
            host.minSpecialText.setText(host.getResources().getQuantityString(R.plurals.fragmentpasswordrules_minspecial, profile.getMinSpecial(), profile.getMinSpecial()));
            PasswordRulesFragment.applyRuleStyle(host.minSpecialText, host.getResources());
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient result) {
        // Reuses the minimum-length row to show the payload as text, and makes that row visible.
        host.minLengthText.setText((String) result.payload);
        host.minLengthText.setVisibility(View.VISIBLE);
    }
}
