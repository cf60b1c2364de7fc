/*
 * Opens a date picker fragment for one expiration-date option of a DocumentItemView. The picker
 * starts at the owner's createdAt date and reports the choice through a DateSelectedListener that
 * holds the owner, the option and the text field to update.
 */
package app.form3;

import android.view.View;
import android.widget.EditText;

import com.garrelia.prm.patient.model.FormItemOption;

import app.mysteps2.DatePickerFragment;
import app.callback.DateSelectedListener;

public final class ExpirationDateClickListener implements View.OnClickListener {

    public final DocumentItemView owner;
    public final FormItemOption option;
    public final EditText editText;

    public ExpirationDateClickListener(DocumentItemView owner, FormItemOption option, EditText editText) {
        this.owner = owner;
        this.option = option;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Each click creates and shows a new fragment on the owner's fragment manager.
        new DatePickerFragment(owner.createdAt, new DateSelectedListener(owner, option, editText, 10)).show(owner.fragmentManager, "myStepsDatePicker");
    }
}
