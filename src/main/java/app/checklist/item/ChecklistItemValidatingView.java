package app.checklist.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.checklist.ChecklistItemData;
import app.patient.ui.FieldTextWatcher;

/**
 * Item answered with free text, kept in the first option. errorView tells the user the typed text
 * is not saved yet, and the button saves it.
 */
public final class ChecklistItemValidatingView extends ChecklistItemView {
    public EditText editText;
    public TextView errorView;
    public Button saveButton;

    public ChecklistItemValidatingView(Context context, ChecklistItemData data, boolean divider, ChecklistGroupView groupView) {
        super(context, data, divider, groupView);
        editText = new EditText(context);
        contentLayout.addView(editText);
        errorView = new TextView(context);
        errorView.setText(R.string.activitychecklist_item_text_not_saved);
        errorView.setVisibility(View.GONE);
        contentLayout.addView(errorView);
        saveButton = new Button(context);
        saveButton.setText(R.string.activitychecklist_item_text_save_button);
        saveButton.setOnClickListener(this);
        contentLayout.addView(saveButton);
        refresh();
        // Added after the first bind, so the stored text does not count as typed.
        editText.addTextChangedListener(new FieldTextWatcher(4, this));
    }

    @Override
    public final void bindContent() {
        String saved = data.options.length > 0 ? data.options[0].path : null;
        // Text the user is typing is kept when the saved value already matches it.
        if (!TextUtils.equals(editText.getText(), saved == null ? "" : saved)) {
            editText.setText(saved);
        }
        errorView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (view == saveButton) {
            if (data.options.length == 0) {
                return;
            }
            data.options[0].path = editText.getText().toString();
            data.options[0].local = true;
            errorView.setVisibility(View.GONE);
            showSaving();
            groupView.saveChecklistAnswer(data);
        } else {
            super.onClick(view);
        }
    }
}
