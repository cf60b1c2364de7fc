package document;

import android.view.View;
import android.widget.RadioButton;

import com.garrelia.prm.patient.common.ui.view.NotCrappyRadioGroup;
import com.garrelia.prm.patient.manager.network.model.MyAccountResponse;
import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;

import android.os.Bundle;

import app.base.AttachmentPresenter;
import app.form3.SingleSelectionFormItem;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.patient.settings.SettingsFragment;
import app.patient.summary.PatientSummary;
import app.settings.NotificationSettingsViewModel;
import app.ui.createstay.SelectPatientFragment;
import app.widget.SelectionCallback;

/**
 * Callback shared by several screens, its role chosen by kind: 7 shows the loaded account on the
 * account screen, 8 hands the patient picked in the new-stay patient list to its listener, 11
 * shows the settings built from the loaded account, 22 records the option picked in a
 * single-selection form item.
 */
public final class PatientDocumentRequest implements ResponseCallback, SelectionCallback, View.OnClickListener {

    public final int kind;
    /** The presenter (kinds 7 and 11), the patient list (kind 8) or the form item (kind 22). */
    public final Object target;

    public PatientDocumentRequest(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        AttachmentPresenter presenter = (AttachmentPresenter) target;
        MyAccountResponse response = (MyAccountResponse) obj;
        if (!presenter.isAttached() || response == null) {
            return;
        }
        if (kind == 7) {
            ((MyAccountActivity) presenter.view).showAccountData(new PatientSummary(
                    response.getUserProfile(), response.getPatient(), response.getPatientStay()));
        } else {
            SettingActivity activity = (SettingActivity) presenter.view;
            SettingsFragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            args.putParcelable("BUNDLE_SETTINGS", new NotificationSettingsViewModel(response.getUserProfile()));
            fragment.setArguments(args);
            // The settings list is a framework preference fragment, so it goes through the
            // framework fragment manager, under the web pages' back stack.
            activity.getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, SettingsFragment.class.getName())
                    .commit();
        }
    }

    /**
     * Marks the option of the checked radio button as the only selected one; a check made while
     * the item binds its options only restores their state.
     */
    @Override
    public void onSelectionChanged(int checkedId, int previousCheckedId) {
        SingleSelectionFormItem item = (SingleSelectionFormItem) target;
        if (item.populating) {
            return;
        }
        NotCrappyRadioGroup group = item.radioGroup;
        RadioButton checked = group.findViewById(checkedId);
        FormItemOption picked = checked == null ? null : (FormItemOption) checked.getTag();
        for (FormItemOption option : item.item.getOptions()) {
            option.setSelected(option == picked);
        }
        if (picked != null) {
            item.hideError();
        }
    }

    /** A patient page was tapped; the page carries its patient as tag. */
    @Override
    public void onClick(View view) {
        SelectPatientFragment fragment = (SelectPatientFragment) target;
        if (fragment.patientListener != null) {
            fragment.patientListener.selectPatient((Patient) view.getTag());
        }
    }
}
