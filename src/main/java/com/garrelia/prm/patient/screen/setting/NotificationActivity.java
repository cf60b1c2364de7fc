/*
 * Shows and edits a patient's notification settings, held in a NotificationSettingsViewModel read
 * from the launching intent's "settingsViewModel" extra. onCreate copies the model into three
 * groups of controls: two mandatory-channel checkboxes, an accept/decline radio pair for optional
 * notifications, and a RecyclerView of optional preferences. It then attaches listener objects
 * that are each built with this activity and an index. The fields are public and filled in
 * onCreate, and updateOptionalNotificationState reads the text view and accept button, so it needs
 * onCreate to have run. sendSettings turns a model into a SettingQuery and sends it to the
 * SEND_SETTING endpoint.
 */
package com.garrelia.prm.patient.screen.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network3.ApiEndpoint;

import app.network2.NetworkRequest;

import app.notification.settings.ActivityToggleListener;
import app.notification.settings.NotificationView;
import app.notification.settings.OptionalNotificationAdapter;
import app.notification.settings.SettingsCheckListener;
import app.notification.settings.ViewClickListener;

import com.garrelia.prm.patient.manager.network.model.SettingQuery;
import com.sainthilaire.prm.patient.R;

import java.util.List;

import app.settings.NotificationSettingsViewModel;

public class NotificationActivity extends AppCompatActivity implements NotificationView {
    /**
     * Shared model for the screen: the controls start from its values, and
     * updateOptionalNotificationState writes optionalEnabled back into it.
     */
    public NotificationSettingsViewModel settingsViewModel;
    public LinearLayout acceptDeclineContainer;
    public RadioButton acceptRadioButton;
    public RadioButton declineRadioButton;
    public RecyclerView optionalNotificationRecyclerView;
    public TextView optionalNotificationTextView;

    @Override
    public final void onCreate(Bundle getSettings) {
        super.onCreate(getSettings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getText(R.string.activitynotifications_screen_title));

        Intent intent = getIntent();
        // The model arrives as a Parcelable extra, so edits here change this activity's own
        // unparcelled copy, which reaches the server through sendSettings.
        if (intent.hasExtra("settingsViewModel")) {
            settingsViewModel = intent.getParcelableExtra("settingsViewModel");
        }
        setContentView(R.layout.notification_preference);

        CheckBox mandatoryEmailCheckBox = (CheckBox) findViewById(R.id.mendatory_email_checkbox);
        CheckBox mandatorySMSCheckBox = (CheckBox) findViewById(R.id.mendatory_sms_checkbox);

        mandatoryEmailCheckBox.setChecked(settingsViewModel.emailEnabled);
        mandatorySMSCheckBox.setChecked(settingsViewModel.smsEnabled);

        // At least one mandatory channel stays enabled
        if (!settingsViewModel.emailEnabled && !settingsViewModel.smsEnabled) {
            // Example: a model with both flags false ends up with email checked and emailEnabled
            // true, while SMS stays unchecked.
            mandatoryEmailCheckBox.setChecked(true);
            settingsViewModel.emailEnabled = true;
        }

        // Each listener is built with the opposite checkbox first, its own checkbox second and an
        // index, 0 on the email box and 1 on the SMS box; they are attached after the initial
        // setChecked calls, so loading the model does not fire them.
        mandatoryEmailCheckBox.setOnCheckedChangeListener(new SettingsCheckListener(this, mandatorySMSCheckBox, mandatoryEmailCheckBox, 0));
        mandatorySMSCheckBox.setOnCheckedChangeListener(new SettingsCheckListener(this, mandatoryEmailCheckBox, mandatorySMSCheckBox, 1));

        acceptRadioButton = findViewById(R.id.accept_optional_notifications_radiobutton);
        declineRadioButton = findViewById(R.id.decline_optional_notifications_radiobutton);

        // Exactly one radio starts checked, chosen by optionalEnabled.
        acceptRadioButton.setChecked(settingsViewModel.optionalEnabled);
        declineRadioButton.setChecked(!settingsViewModel.optionalEnabled);

        // As with the checkboxes, the listeners, 0 for accept and 1 for decline, are attached only
        // after the initial state is set.
        acceptRadioButton.setOnCheckedChangeListener(new ActivityToggleListener(this, 0));

        declineRadioButton.setOnCheckedChangeListener(new ActivityToggleListener(this, 1));

        acceptDeclineContainer = findViewById(R.id.accept_decline_notifications_container);

        // The accept/decline container starts hidden whatever the model says.
        acceptDeclineContainer.setVisibility(View.GONE);

        optionalNotificationTextView = findViewById(R.id.edit_optional_notification_textview);
        // At first the summary shows the checked radio's own label;
        // updateOptionalNotificationState later replaces it with a string resource message.
        RadioButton activeButton = acceptRadioButton.isChecked() ? acceptRadioButton : declineRadioButton;
        optionalNotificationTextView.setText(activeButton.getText());

        LinearLayout toggleOptionalNotificationsContainer = findViewById(R.id.accept_or_decline_optional_notifications);
        toggleOptionalNotificationsContainer.setOnClickListener(new ViewClickListener(this, 0));

        Button saveOptionalNotificationsButton = findViewById(R.id.save_optional_notifications_button);
        saveOptionalNotificationsButton.setOnClickListener(new ViewClickListener(this, 1));

        List list = settingsViewModel.optionalPreferences;

        optionalNotificationRecyclerView = findViewById(R.id.optional_notification_recyclerview);
        // The preference list is shown only while optional notifications are enabled.
        optionalNotificationRecyclerView.setVisibility(settingsViewModel.optionalEnabled ? View.VISIBLE : View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        optionalNotificationRecyclerView.setLayoutManager(layoutManager);

        OptionalNotificationAdapter optionalNotificationAdapter = new OptionalNotificationAdapter();
        // The adapter gets the same List object as the model, so edits through the adapter are
        // visible in settingsViewModel.optionalPreferences.
        optionalNotificationAdapter.preferences = list;
        // The adapter reports back through this activity as its NotificationView.
        optionalNotificationAdapter.callbacks = this;

        optionalNotificationRecyclerView.setAdapter(optionalNotificationAdapter);

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar up arrow behaves like the back key, and the event is consumed.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void sendSettings(NotificationSettingsViewModel viewModel) {
        // Only the four model fields are read; the preferences list passed here is the same object
        // the adapter edits.
        SettingQuery query = new SettingQuery(viewModel.emailEnabled, viewModel.smsEnabled, viewModel.optionalEnabled, viewModel.optionalPreferences);

        NetworkRequest request = new NetworkRequest(ApiEndpoint.SEND_SETTING);
        // The query rides on the request as its tag, and execute starts the call; no result is
        // handled in this method.
        request.tag = query;
        request.execute();
    }

    /**
     * Stores the new flag in the model, then sets the summary; the message is picked from whether
     * the accept radio is checked, not from enable, so it depends on the radio state at call time.
     */
    public static void updateOptionalNotificationState(NotificationActivity notificationActivity, Boolean enable) {
        notificationActivity.settingsViewModel.optionalEnabled = enable;
        notificationActivity.optionalNotificationTextView.setText(notificationActivity.getString(notificationActivity.acceptRadioButton.isChecked() ?
                R.string.activitysettings_accept_optional_notification_message : R.string.activitysettings_decline_optional_notification_message));
    }
}
