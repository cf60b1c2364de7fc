/*
 * Builds the settings screen from the setting preference XML and routes each preference to an
 * action. A click can open a web page through the hosting SettingActivity, show the account
 * removal dialog, fetch the about-us content, or start NotificationActivity with the current
 * notification settings. A change to a notification choice updates the shared UserProfile and
 * sends a SEND_SETTING request. The host must implement SettingNavigator, the arguments must carry
 * the settings under "BUNDLE_SETTINGS", and the handlers rely on listener being set between
 * onAttach and onDetach.
 */
package app.patient.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.DialogActionListener;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.notification.settings.PresenterViewModel;
import app.remote.ResultMapper;

import com.garrelia.prm.patient.manager.network.model.SettingQuery;
import com.garrelia.prm.patient.model.NotificationPreferences;
import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.setting.NotificationActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.sainthilaire.prm.patient.R;

import app.chart.ChartBinder;

import java.util.List;

import analytics.Analytics;
import app.request.RequestFactory2;
import app.settings.NotificationSettingsViewModel;

public final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public static final int DEFAULT_TYPE;
    public SettingNavigator listener;
    public NotificationSettingsViewModel settings;

    static {
        DEFAULT_TYPE = 0;
    }

    public SettingsFragment() {
    }

    public SettingsFragment(int type) {
    }

    @Override // androidx.preference.PreferenceFragment, android.app.Fragment
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is the host check. A host that is not a SettingNavigator makes it fail, and a
        // clearer exception is logged to Analytics and rethrown, so attaching still crashes.
        try {
            this.listener = (SettingNavigator) activity;
        } catch (ClassCastException e) {
            ClassCastException classCastException = new ClassCastException(activity.toString() + " must implement SettingFragment.FragmentListener");
            Analytics.logException(classCastException);
            throw classCastException;
        }
    }

    @Override // androidx.preference.PreferenceFragment
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.setting);
        // getArguments must be non-null and hold this key. This settings object is the one later
        // edited by onPreferenceChange and passed to NotificationActivity.
        this.settings = (NotificationSettingsViewModel) getArguments().getParcelable("BUNDLE_SETTINGS");
        // Each of these nine keys has a branch in onPreferenceClick; a key added here without one
        // falls through to false.
        findPreference(getString(R.string.prefkey_account_remove_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_terms_of_use_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_cookies_policy_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_legal_notice_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_data_policy_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_faq_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_aboutus_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_third_party_software_applications_key)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.prefkey_notif_container_key)).setOnPreferenceClickListener(this);
    }

    @Override // androidx.preference.PreferenceFragment, android.app.Fragment
    public final void onDetach() {
        // The click and change handlers cast listener without a null check, so they assume the
        // fragment is attached.
        this.listener = null;
        super.onDetach();
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        // Only the mail and SMS keys change a field, and newValue must be a Boolean for the cast.
        // Any other key still sends the current settings unchanged.
        if (key.equals(getString(R.string.prefkey_notif_mail_key))) {
            this.settings.emailEnabled = (Boolean) newValue;
        } else if (key.equals(getString(R.string.prefkey_notif_sms_key))) {
            this.settings.smsEnabled = (Boolean) newValue;
        }
        SettingNavigator listener = this.listener;
        NotificationSettingsViewModel settings = this.settings;
        // The host must be a SettingActivity whose presenter is a PresenterViewModel; that
        // presenter is handed to the request factory.
        PresenterViewModel presenter = (PresenterViewModel) ((SettingActivity) listener).presenter;
        // Apply the new choices to the stored profile, then send them to the server
        UserProfile profile = (UserProfile) ReportManager.getOrCreateSharedInstance().primary;
        // The local profile is updated before the request is sent, and nothing here undoes it if
        // the request fails.
        profile.setUseEmailNotification(settings.emailEnabled);
        profile.setUseCellPhoneNotification(settings.smsEnabled);
        NotificationPreferences preferences = profile.getNotificationPreferences();
        List optionalPreferences = settings.optionalPreferences;
        preferences.setOptionalNotificationPreferences(optionalPreferences);
        preferences.setSubscribeToOptionalNotificationPreferences(settings.optionalEnabled);
        profile.setNotificationPreferences(preferences);
        // The query bundles the email, SMS and optional flags with the optional list, and travels
        // as the request tag.
        SettingQuery query = new SettingQuery(settings.emailEnabled, settings.smsEnabled, settings.optionalEnabled, optionalPreferences);
        NetworkRequest request = RequestFactory2.create(ApiEndpoint.SEND_SETTING, null, presenter);
        request.tag = query;
        request.execute();
        return true;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.prefkey_account_remove_key))) {
            // The host activity also serves as the dialog's context. The dialog cannot be
            // cancelled, and its message names the server base URL without its scheme. The
            // positive button runs DialogActionListener; the negative button only closes the
            // dialog.
            Context context = (SettingActivity) this.listener;
            new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                    .setTitle(R.string.activitysettings_dialog_account_remove_title)
                    .setMessage(context.getString(R.string.activitysettings_dialog_account_remove_message, AuthManager.requireInstance().getBaseUrlWithoutScheme()))
                    .setCancelable(false)
                    .setPositiveButton(R.string.activitysettings_dialog_account_remove_positive_button, new DialogActionListener(3, context))
                    .setNegativeButton(R.string.activitysettings_dialog_account_remove_negative_button, null).show();
            return true;
        }
        if (key.equals(getString(R.string.prefkey_third_party_software_applications_key))) {
            ((SettingActivity) this.listener).openWebPage(6);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_faq_key))) {
            ((SettingActivity) this.listener).openWebPage(5);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_aboutus_key))) {
            ApiEndpoint endpoint = ApiEndpoint.GET_ABOUT_US;
            // About us is fetched from GET_ABOUT_US, with a ResultMapper as result listener and a
            // ChartBinder bound to this fragment as callback.
            NetworkRequest request = new NetworkRequest(endpoint);
            request.resultListener = new ResultMapper(21);
            request.callback = new ChartBinder(10, this);
            request.execute();
            return true;
        }
        if (key.equals(getString(R.string.prefkey_notif_container_key))) {
            Intent intent = new Intent(getContext(), NotificationActivity.class);
            intent.putExtra("settingsViewModel", this.settings);
            startActivity(intent);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_data_policy_key))) {
            ((SettingActivity) this.listener).openWebPage(4);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_legal_notice_key))) {
            ((SettingActivity) this.listener).openWebPage(3);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_cookies_policy_key))) {
            ((SettingActivity) this.listener).openWebPage(2);
            return true;
        }
        if (key.equals(getString(R.string.prefkey_terms_of_use_key))) {
            ((SettingActivity) this.listener).openWebPage(1);
            return true;
        }
        // Unhandled keys return false, so the preference keeps its default click handling.
        return false;
    }
}
