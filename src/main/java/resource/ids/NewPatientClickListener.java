package resource.ids;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;

import app.base.DrawerActivity;

/**
 * Click listener picked by kind. 2: the "new patient" button of a Fragment opens the patient
 * creation screen. 3: the emergency button of a DrawerActivity asks whether to start the
 * emergency survey. 7: a tap on a single-selection row (radio button at child index 1) selects it.
 */
public final class NewPatientClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NewPatientClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                Fragment fragment = (Fragment) target;
                // The new patient's id comes back to the fragment's onActivityResult.
                fragment.startActivityForResult(new Intent(fragment.requireContext(), CreatePatientActivity.class), 1);
                return;
            }
            case 3:
                ((DrawerActivity) target).surveyDialog.show();
                return;
            default:
                ((RadioButton) ((ViewGroup) view).getChildAt(1)).setChecked(true);
                return;
        }
    }
}
