/*
 * Hides a contact field's error label once its text changes, so a shown validation error clears
 * when the user edits. The field index picks the label: 0 is the phone number and any other value
 * is the e-mail.
 */
package app.createuser;

import android.view.View;

import app.util.TextChangeWatcher;

public final class ContactValidationWatcher extends TextChangeWatcher {

    // 0: phone number, other: e-mail
    public final int field;

    @SuppressWarnings("FieldCanBeLocal")
    public final ContactFragment contactFragment;

    public ContactValidationWatcher(ContactFragment contactFragment, int field) {
        this.field = field;
        this.contactFragment = contactFragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onTextSettled(CharSequence text) {
        // Reset field error
        switch (field) {
            case 0: {
                if (contactFragment.phoneNumberValidation.getVisibility() == View.VISIBLE) {
                    contactFragment.phoneNumberValidation.setVisibility(View.GONE);
                }
                return;
            }
            default: {
                if (contactFragment.emailValidation.getVisibility() == View.VISIBLE) {
                    contactFragment.emailValidation.setVisibility(View.GONE);
                }
                return;
            }
        }
    }
}
