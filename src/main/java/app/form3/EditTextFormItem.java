/*
 * Shows one form item as a text field whose keyboard, filters and validation follow the item's
 * answer display type. initViews builds one of two layouts: a child layout inflated straight into
 * this view, or a parent layout inside childContainer. bind then configures the field, prefills it
 * from the first option and attaches FieldTextWatcher. Social-security types get scan buttons,
 * placed according to the same child or parent choice. isValid delegates to isValueValid, which
 * checks the typed text against the display type, and shows the error when the check fails.
 */
package app.form3;

import android.content.Context;
import android.graphics.PorterDuff;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.form2.FormHost;
import app.patient.ui.FieldTextWatcher;
import app.util.InputValidators;
import com.google.android.material.textfield.TextInputLayout;
import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.FormItem;
import com.sainthilaire.prm.patient.R;

/**
 * Displays a text input field for a form item.
 */
public final class EditTextFormItem extends FormItemView {

    public EditText editText;
    /**
     * inputLayout is assigned only for child items, which show their title as its hint.
     */
    public TextInputLayout inputLayout;
    /**
     * Shown for social-security numbers only: scan the number from a photo, or scan again after a
     * failed reading.
     */
    public View scanButton;
    public View scanAgainButton;

    public EditTextFormItem(Context context, boolean isParent, FormHost listener) {
        super(context, isParent, listener);
    }

    @Override
    public boolean isValid() {
        // An optional empty field passes. Any other text must pass isValueValid, so a mandatory
        // empty field fails there.
        boolean result;
        if (item.isMandatory()) {
            result = isValueValid();
        } else {
            if (editText.length() == 0) {
                result = true;
            } else {
                result = isValueValid();
            }
        }

        if (!result) {
            showError();
        }
        return result;
    }

    @Override
    public boolean hasValue() {
        return editText.length() > 0;
    }

    @Override
    public void bind(FormItem item) {
        super.bind(item);
        switch (this.item.getAnswerDisplayType()) {
            case NUMERIC: {
                // Signed integers only; DECIMAL adds the decimal flag.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            }
            break;
            case DECIMAL: {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            break;
            case TEXT: {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            break;
            case EMAIL: {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            break;
            case SOCIAL_SECURITY_NUMBER:
            case AVS_SOCIAL_SECURITY_NUMBER: {
                // These types keep the layout's input type and only gain the scan row, with one
                // NumberScanAction shared by both buttons.
                View scanView = View.inflate(getContext(), R.layout.view_form_item_scan, null);
                scanButton = scanView.findViewById(R.id.form_item_scan_button);
                scanAgainButton = scanView.findViewById(R.id.form_item_scan_again_button);
                NumberScanAction scanAction = new NumberScanAction(this);
                scanButton.setOnClickListener(scanAction);
                scanAgainButton.setOnClickListener(scanAction);
                // Child items have no childContainer: the buttons go under the field in the
                // child layout's own column (this view is a horizontal row).
                if (isChild) {
                    ViewGroup column = (ViewGroup) inputLayout.getParent();
                    // The scan row is inserted directly after inputLayout in its parent column.
                    column.addView(scanView, column.indexOfChild(inputLayout) + 1);
                } else {
                    childContainer.addView(scanView);
                }
            }
            break;
            case PHONE_NUMBER: {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Input is capped at 20 characters, and the formatting watcher inserts separators
                // as the number is typed.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            }
        }

        // Requires a first option. Its value prefills the field before FieldTextWatcher is added,
        // so the prefill does not reach that watcher.
        editText.setText(this.item.getOptions()[0].getOptionValue());
        editText.addTextChangedListener(new FieldTextWatcher(3, this));
    }

    @Override
    public void setTitle(String title) {
        if (! isChild) {
            super.setTitle(title);
            return;
        }

        // An empty title leaves the current hint unchanged.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        // Mandatory child items get the common asterisk string appended to their hint.
        if (this.item.isMandatory()) {
            StringBuilder stringBuilder = new StringBuilder(title).append(getResources().getString(R.string.common_asterisk));
            title = stringBuilder.toString();
        }

        inputLayout.setHint(title);
    }

    @Override
    public void hideError() {
        super.hideError();
        editText.getBackground().clearColorFilter();
    }

    @Override
    public void initViews() {
        // Child items take their description, help and error views from their own layout and skip
        // super.initViews, so childContainer is never set for them.
        if (isChild) {
            View view = View.inflate(getContext(), R.layout.view_form_item_edit_text_child, this);
            this.editText = (EditText) view.findViewById(R.id.form_item_edit_text);
            this.descriptionView = (TextView) view.findViewById(R.id.form_item_desc_item);
            this.helpView = (TextView) view.findViewById(R.id.form_item_help_item);
            this.inputLayout = (TextInputLayout) view.findViewById(R.id.form_item_edit_textinput);
            this.errorIconView = (ImageView) view.findViewById(R.id.form_item_error_icon);
            this.errorTextView = (TextView) view.findViewById(R.id.form_item_error_text);
            return;
        }

        super.initViews();
        View innerView = View.inflate(getContext(), R.layout.view_form_item_edit_text, null);
        // The inflated root view is the EditText itself.
        this.editText = (EditText) innerView;
        childContainer.addView(innerView);
    }

    @Override
    public void showError() {
        super.showError();
        editText.getBackground().setColorFilter(context.getResources().getColor(R.color.all_text_error), PorterDuff.Mode.SRC_ATOP);
    }

    public boolean isValueValid() {
        String input = this.editText.getText().toString();
        // An empty field fails for every display type; isValid reaches this point with an empty
        // field only when the item is mandatory.
        if (input.isEmpty()) {
            return false;
        }

        switch (item.getAnswerDisplayType()) {
            case DECIMAL: {
                try {
                    // Double.parseDouble accepts forms such as "-1.5" or "2e3"; anything it
                    // rejects fails.
                    Double.parseDouble(input);
                } catch (NumberFormatException e) {
                    return false;
                }
                return true;
            }
            case NUMERIC: {
                try {
                    // Integer.parseInt limits numbers to the int range: "2147483647" passes, while
                    // "2147483648" and "1.5" fail.
                    Integer.parseInt(input);
                } catch (NumberFormatException e) {
                    return false;
                }
                return true;
            }
            case EMAIL:
                return InputValidators.isValidEmail(input);
            case TEXT:
                return true;
            case PHONE_NUMBER: {
                // normalizeNumber strips separators before the phone check, so spaces and dashes,
                // whether typed or inserted by the formatter, do not fail it.
                input = PhoneNumberUtils.normalizeNumber(input);
                return InputValidators.isValidPhone(input);
            }
            case SOCIAL_SECURITY_NUMBER:
                return InputValidators.isValidNumberCheck(input);
            case AVS_SOCIAL_SECURITY_NUMBER:
                return InputValidators.isValidCheckDigit(input);
        }

        // Any display type without a case above is invalid.
        return false;
    }
}
