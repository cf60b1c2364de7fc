/*
 * Turns a seek bar position back into a constant value as minimum plus progress times step. It
 * stores the result in the activity's constantValue and shows it in the value field. Only
 * user-driven changes are handled. The text watcher in this package sets progress
 * programmatically, and this listener ignores that because fromUser is false, so the two never
 * loop.
 */
package app.patient.ui;

import android.widget.SeekBar;

import com.garrelia.prm.patient.model.ConstantDataTypes;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;

public final class ConstantSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final ConstantActivity activity;

    public ConstantSeekBarListener(ConstantActivity constantActivity) {
        activity = constantActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MedicalConstant constant = activity.medicalConstant;
        if (constant != null && fromUser) {
            if (constant.getDataType() == ConstantDataTypes.INTEGER) {
                int minInt = Integer.parseInt(activity.medicalConstant.getMinValue());
                int stepInt = Integer.parseInt(activity.medicalConstant.getStep());
                // Example: min 0, step 2, progress 3 gives 6.
                int value = minInt + (progress * stepInt);
                activity.constantValue = String.valueOf(value);
            } else if (activity.medicalConstant.getDataType() == ConstantDataTypes.DOUBLE) {
                // Decimal values are handled in hundredths.
                double minDouble = Double.parseDouble(activity.medicalConstant.getMinValue());
                double stepDouble = Double.parseDouble(activity.medicalConstant.getStep());
                int scaledMin = (int) Math.round(minDouble * 100);
                int scaledStep = (int) Math.round(stepDouble * 100);
                int result = scaledMin + (progress * scaledStep);
                // Example: min 35.5 and step 0.1 scale to 3550 and 10, so progress 15 gives 3700,
                // shown as "37.0".
                double finalValue = result / 100.0;
                activity.constantValue = String.valueOf(finalValue);
            }
            // For types other than INTEGER and DOUBLE, constantValue is left as it was but is
            // still written back to the field.
            activity.valueEditText.setText(activity.constantValue);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
