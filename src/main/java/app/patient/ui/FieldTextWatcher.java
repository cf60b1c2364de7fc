/*
 * Reacts to settled text for five different screens, with kind choosing how target is cast and
 * handled. Kind 0 keeps the constant screen's seek bar and stored value in step with typed
 * numbers, using the same step and hundredths arithmetic as the seek bar listener. Kind 1 enables
 * the message send button only while text is present. Kind 2 hides a reminder validation message
 * and shows the update and reset buttons on any change. Kind 3 stores the text as the form item's
 * first option, normalizing phone numbers first, and clears the error. Any other kind shows a
 * checklist item's error view while the text differs from the first option's path, and hides it
 * when they match.
 */
package app.patient.ui;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;

import app.checklist.item.ChecklistItemValidatingView;
import app.form3.EditTextFormItem;
import app.legalnotice.ActivationReminderFragment;
import analytics.Analytics;
import app.util.TextChangeWatcher;

import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.ConstantDataTypes;
import com.garrelia.prm.patient.screen.constant.ConstantActivity;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;

public final class FieldTextWatcher extends TextChangeWatcher {
    // Selects which screen the watched text belongs to.
    public final int kind;
    /**
     * Must be the type that kind expects, or the cast in onTextSettled throws ClassCastException.
     */
    public final Object target;

    public FieldTextWatcher(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTextSettled(CharSequence s) {
        switch (kind) {
            case 0: {
                int progress = 0;
                ConstantActivity constantActivity = (ConstantActivity) target;
                try {
                    // A lone minus sign is still being typed.
                    if (s.length() != 1 || !s.toString().contains("-")) {
                        if (constantActivity.medicalConstant != null) {
                            ConstantDataTypes dataType = constantActivity.medicalConstant.getDataType();
                            ConstantDataTypes intType = ConstantDataTypes.INTEGER;
                            if (dataType == intType && s.length() > 0) {
                                int value = Integer.parseInt(s.toString());
                                int min = Integer.parseInt(constantActivity.medicalConstant.getMinValue());
                                int step = Integer.parseInt(constantActivity.medicalConstant.getStep());
                                // Example: typed 7 with min 1 and step 2 gives progress 3. Integer
                                // division drops any remainder, so 8 also gives 3.
                                progress = (value - min) / step;
                            } else if (constantActivity.medicalConstant.getDataType() == ConstantDataTypes.DOUBLE && s.length() > 0) {
                                double valueDouble = Double.parseDouble(s.toString());
                                double minDouble = Double.parseDouble(constantActivity.medicalConstant.getMinValue());
                                double stepDouble = Double.parseDouble(constantActivity.medicalConstant.getStep());
                                int scaledValue = (int) Math.round(valueDouble * 100);
                                int scaledMin = (int) Math.round(minDouble * 100);
                                int scaledStep = (int) Math.round(stepDouble * 100);
                                // Example: typed 37.2 with min 35.5 and step 0.1 gives (3720 -
                                // 3550) / 10 = 17.
                                progress = (scaledValue - scaledMin) / scaledStep;
                            }
                            // Empty text and non-numeric types fall through with progress 0, and
                            // the raw text, even empty, becomes constantValue.
                            constantActivity.valueSeekBar.setProgress(progress);
                            constantActivity.constantValue = s.toString();
                        }
                    }
                } catch (NumberFormatException e) {
                    // Unparsable input is only logged, so the seek bar and constantValue keep
                    // their previous values.
                    Analytics.logException(e);
                }
                break;
            }
            case 1: {
                MessagingActivity messagingActivity = (MessagingActivity) target;
                if (s.length() > 0) {
                    messagingActivity.sendButton.setEnabled(true);
                    break;
                } else if (s.length() == 0) {
                    messagingActivity.sendButton.setEnabled(false);
                    break;
                } else {
                    return;
                }
            }
            case 2: {
                ActivationReminderFragment remindersFragment = (ActivationReminderFragment) target;
                remindersFragment.validationText.setVisibility(View.GONE);
                remindersFragment.updateButton.setVisibility(View.VISIBLE);
                remindersFragment.resetButton.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                String answerString = s.toString();
                EditTextFormItem formItem = (EditTextFormItem) target;
                if (formItem.item.getAnswerDisplayType() == AnswerDisplayType.PHONE_NUMBER) {
                    // Phone-number answers are stored in normalized form rather than as typed.
                    answerString = PhoneNumberUtils.normalizeNumber(answerString);
                }
                // Assumes the item has at least one option; the first one holds the free-text
                // answer and is marked selected.
                formItem.item.getOptions()[0].setOptionValue(answerString);
                formItem.item.getOptions()[0].setSelected(true);
                formItem.hideError();
                return;
            }
            default: {
                ChecklistItemValidatingView itemView = (ChecklistItemValidatingView) target;
                // TextUtils.equals compares contents and accepts nulls. Visibility is changed only
                // when it differs from the wanted state.
                if (!TextUtils.equals(s, itemView.data.options[0].path)) {
                    if (itemView.errorView.getVisibility() != View.VISIBLE) {
                        itemView.errorView.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        return;
                    }
                } else if (itemView.errorView.getVisibility() != View.GONE) {
                    itemView.errorView.setVisibility(View.GONE);
                    break;
                } else {
                    return;
                }
            }
        }
    }
}
