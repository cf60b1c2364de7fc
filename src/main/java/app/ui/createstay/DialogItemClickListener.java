package app.ui.createstay;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog click listener dispatching selections to the stay data
 * fragment.
 */
@SuppressWarnings({
        "FieldCanBeLocal",
        "unused"
})
public final class DialogItemClickListener implements DialogInterface.OnClickListener {

    public final int which;

    public final CreateStayDataFragment owner;

    /**
     * Constructor.
     *
     * @param owner    the owning fragment, for which this click
     *                 listener is called.
     * @param clickNum the list served: {@code 0} for doctors,
     *                 {@code 1} for hospitalization reasons, any
     *                 other value for follow-up reasons.
     */
    public DialogItemClickListener(CreateStayDataFragment owner, final int clickNum) {
        this.which = clickNum;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (which) {
            case 0: {
                final CreateStayDataFragment owner = this.owner;
                dialog.dismiss();
                final EditText doctorText = owner.doctorField;
                // The stored index and the shown name come from the same position, so they stay in
                // step.
                owner.selectedDoctorIndex = i;
                doctorText.setText(owner.doctors[i].getFullName());
            }
            break;
            case 1: {
                final CreateStayDataFragment owner = this.owner;
                dialog.dismiss();
                owner.selectedHospitalizationIndex = i;
                owner.hospitalizationReasonField.setText(owner.hospitalizationReasons[i].getName());
            }
            break;
            default: {
                final CreateStayDataFragment owner = this.owner;
                dialog.dismiss();
                owner.selectedFollowUpIndex = i;
                owner.followUpReasonField.setText(owner.followUpReasons[i].getName());
            }
            break;
        }
    }
}
