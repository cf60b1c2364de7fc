/*
 * Applies a network response to the constant-entry screen. Mode 0 acknowledges a finished save: it
 * closes the save dialog and the activity. Any other mode treats the response as the
 * MedicalConstant to edit. It fills in the labels, input type, seek bar range and default value.
 * The screen is touched only while the controller reports it is attached, and the controller's
 * view is cast to ConstantActivity. Seek bar positions count whole steps above the minimum.
 * Decimal constants are scaled to hundredths so the same integer arithmetic works.
 */
package app.patient.ui;

import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

import com.garrelia.prm.patient.model.ConstantDataTypes;
import com.garrelia.prm.patient.model.MedicalConstant;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;
import com.sainthilaire.prm.patient.R;

public final class ConstantLoadCallback implements ResponseCallback {
    /**
     * Zero selects the save-completion branch; every other value takes the load branch.
     */
    public final int mode;
    public final ConstantTaskController controller;

    public ConstantLoadCallback(ConstantTaskController controller, int mode) {
        super();
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void onResponse(NetworkRequest request, Object response) {
        int mode = this.mode;
        // The cast runs before the switch in both modes, so any non-null response must be a
        // MedicalConstant even when only a save is acknowledged.
        MedicalConstant constant = (MedicalConstant) response;
        switch (mode) {
            case 0:
                ConstantTaskController taskController = this.controller;
                // The controller's detach clears its view, so this check keeps the callback from
                // touching a screen that has gone away.
                if (taskController.isAttached()) {
                    ConstantActivity constantActivity = (ConstantActivity) taskController.view;
                    constantActivity.saveDialog.dismiss();
                    constantActivity.finish();
                }
                break;
            default:
                ConstantTaskController controller = this.controller;
                if (controller.isAttached()) {
                    ConstantActivity activity = (ConstantActivity) controller.view;
                    activity.medicalConstant = constant;
                    activity.loaderView.setVisibility(View.GONE);
                    activity.scrollView.setVisibility(View.VISIBLE);
                    int progress = 0;
                    if (constant != null) {
                        String questionLabel = constant.getQuestionLabel();
                        // When the constant has no question label, its code is shown instead and
                        // the gap is logged.
                        if (questionLabel == null || questionLabel.isEmpty()) {
                            questionLabel = constant.getCode();
                            Log.e("ConstantActivity", "UNK medical constant code " + constant.getCode());
                        }
                        activity.orderText.setText(questionLabel);
                        ((TextView) activity.findViewById(R.id.textview_constant_max_value)).setText(constant.getMaxValue());
                        ((TextView) activity.findViewById(R.id.textview_constant_min_value)).setText(constant.getMinValue());
                        ((TextView) activity.findViewById(R.id.textview_constant_unit)).setText(constant.getUnitSymbol());
                        int max;
                        if (constant.getDataType() == ConstantDataTypes.INTEGER) {
                            // Signed number input.
                            activity.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                            int minValue = Integer.parseInt(constant.getMinValue());
                            int step = Integer.parseInt(constant.getStep());
                            int maxValue = Integer.parseInt(constant.getMaxValue());
                            int defaultValue = Integer.parseInt(constant.getDefaultValue());
                            // Example: min 0, max 10, step 2, default 4 gives a seek bar max of 5
                            // and a starting progress of 2. A step of 0 throws
                            // ArithmeticException, and unparsable strings throw
                            // NumberFormatException, neither caught here.
                            max = (maxValue - minValue) / step;
                            progress = (defaultValue - minValue) / step;
                        } else if (constant.getDataType() == ConstantDataTypes.DOUBLE) {
                            // Decimal number input; values are handled in hundredths.
                            activity.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            // Example: min 35.5, max 42.0, step 0.1 scale to 3550, 4200 and 10, so
                            // the max is 65. A default of 37.0 becomes 3700, giving progress 15.
                            // The long from Math.round is narrowed to int.
                            int minValue = (int) Math.round(Double.parseDouble(constant.getMinValue()) * 100.0);
                            int step = (int) Math.round(Double.parseDouble(constant.getStep()) * 100.0);
                            int maxValue = (int) Math.round(Double.parseDouble(constant.getMaxValue()) * 100.0);
                            int defaultValue = (int) Math.round(Double.parseDouble(constant.getDefaultValue()) * 100.0);
                            max = (maxValue - minValue) / step;
                            progress = (defaultValue - minValue) / step;
                        } else {
                            // Other data types get a zero-length seek bar with progress left at 0,
                            // and only STRING hides it.
                            if (constant.getDataType() == ConstantDataTypes.STRING) {
                                activity.valueSeekBar.setVisibility(View.GONE);
                            }
                            max = 0;
                        }
                        // The default is kept as text, so later edits from the seek bar or the
                        // text field replace this same string.
                        activity.constantValue = constant.getDefaultValue();
                        activity.valueEditText.setText(constant.getDefaultValue());
                        activity.valueSeekBar.setMax(max);
                        activity.valueSeekBar.setProgress(progress);
                    } else {
                        Log.e("ConstantActivity", "no medical constant");
                    }
                }
                break;
        }
    }
}
