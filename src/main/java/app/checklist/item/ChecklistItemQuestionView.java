package app.checklist.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.checklist.ChecklistItemData;
import app.parcel.DocumentInfo;

/**
 * Item answered by picking one option. Mode 1 lists the options as radio buttons and saves the one
 * picked; mode 0 is for groups that can no longer be edited and only shows the answer given.
 */
public final class ChecklistItemQuestionView extends ChecklistItemView implements CompoundButton.OnCheckedChangeListener {
    public final boolean editable;
    public RadioGroup radioGroup;
    public TextView answerView;
    /**
     * True while bindContent checks the stored answer, so that check is not sent again.
     */
    public boolean binding;

    public ChecklistItemQuestionView(Context context, ChecklistItemData data, boolean divider, ChecklistGroupView groupView, int mode) {
        super(context, data, divider, groupView);
        editable = mode == 1;
        if (editable) {
            radioGroup = new RadioGroup(context);
            contentLayout.addView(radioGroup);
        } else {
            answerView = new TextView(context);
            contentLayout.addView(answerView);
        }
        refresh();
    }

    @Override
    public final void bindContent() {
        DocumentInfo[] options = data.options;
        if (editable) {
            binding = true;
            radioGroup.removeAllViews();
            for (int i = 0; i < options.length; i++) {
                RadioButton button = new RadioButton(getContext());
                button.setText(options[i].name);
                button.setTag(Integer.valueOf(i));
                button.setChecked(options[i].local);
                button.setOnCheckedChangeListener(this);
                radioGroup.addView(button);
            }
            binding = false;
        } else {
            // Options entered by hand show their value, the others their label.
            StringBuilder answer = new StringBuilder();
            for (DocumentInfo option : options) {
                if (option.local) {
                    if (answer.length() > 0) {
                        answer.append(", ");
                    }
                    answer.append(TextUtils.isEmpty(option.path) ? option.name : option.path);
                }
            }
            if (answer.length() > 0) {
                answerView.setText(answer);
            } else {
                answerView.setText(data.notDone ? R.string.activitychecklist_item_not_done : R.string.activitychecklist_item_no_answer);
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (binding || !isChecked) {
            return;
        }
        int index = (Integer) button.getTag();
        for (int i = 0; i < data.options.length; i++) {
            data.options[i].local = i == index;
        }
        showSaving();
        groupView.saveChecklistAnswer(data);
    }
}
