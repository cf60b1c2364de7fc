/*
 * Reacts to edits in the description fields by hiding that field's error label. Index 0 is the
 * first name, 1 the last name, and any other value the birthdate. The birthdate branch also tells
 * the host activity that the date changed before it clears its label.
 */
package app.createuser;

import android.view.View;

import app.util.TextChangeWatcher;

import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;

public final class DescriptionValidationWatcher extends TextChangeWatcher {

    // 0: first name, 1: last name, other: birthdate
    public final int field;

    @SuppressWarnings("FieldCanBeLocal")
    public final DescriptionFragment descriptionFragment;

    public DescriptionValidationWatcher(DescriptionFragment descriptionFragment, int field) {
        this.field = field;
        this.descriptionFragment = descriptionFragment;
    }

    @Override
    public void onTextSettled(CharSequence text) {
        // Reset field error
        switch (field) {
            case 0: {
                if (descriptionFragment.firstNameValidation.getVisibility() == View.VISIBLE) {
                    descriptionFragment.firstNameValidation.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                if (descriptionFragment.lastNameValidation.getVisibility() == View.VISIBLE) {
                    descriptionFragment.lastNameValidation.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                ((CreateUserActivity) descriptionFragment.getActivity()).onBirthdateChanged();
                if (descriptionFragment.birthdateValidation.getVisibility() == View.VISIBLE) {
                    descriptionFragment.birthdateValidation.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
}
