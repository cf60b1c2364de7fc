/*
 * One radio-group listener shared by three screens. screenIndex picks the fragment type it casts
 * to: 0 the patient data form, 1 the health cover screen, any other value the user description
 * screen. Each branch hides the matching error label when a choice is made. The constructor takes
 * any Fragment, so the index must match the fragment's real type or the cast fails.
 */
package patient.form;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import app.createuser.DescriptionFragment;
import app.ui.createstay.HealthCoverFragment;

import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;

public final class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final int screenIndex;
    public final Fragment fragment;

    public RadioCheckedListener(Fragment fragment, int screenIndex) {
        this.screenIndex = screenIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // checkedId is not used; only the fact that the selection changed matters.
        switch (screenIndex) {
            // Hide the keyboard and the gender error once a gender is chosen.
            case 0: {
                CreatePatientDataFragment fragment = (CreatePatientDataFragment) this.fragment;
                ((CreatePatientActivity) fragment.getActivity()).hideKeyboard();
                if (fragment.genderError.getVisibility() == View.VISIBLE) {
                    fragment.genderError.setVisibility(View.GONE);
                }
            } return;
            // Hide the health cover error once an option is chosen.
            case 1: ((HealthCoverFragment) this.fragment).healthCoverValidationView.setVisibility(View.GONE);
                // Unlike the other branches, this one neither hides the keyboard nor checks the
                // label's current visibility.
                return;
            // Hide the keyboard and the gender error on the user description screen.
            default: {
                DescriptionFragment fragment = (DescriptionFragment) this.fragment;
                ((CreateUserActivity) fragment.getActivity()).hideKeyboard();
                if (fragment.genderValidation.getVisibility() == View.VISIBLE) {
                    fragment.genderValidation.setVisibility(View.GONE);
                }
            }
        }
    }
}
