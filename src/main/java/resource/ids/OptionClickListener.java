package resource.ids;

import android.view.View;
import android.widget.CheckBox;

import com.sainthilaire.prm.patient.R;

/**
 * A tap on an option row. Kind 1 is a multiple-selection row: its checkbox is toggled, which
 * fires the checkbox's own change listener.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;

    public OptionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.form_item_multiple_selection_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
        }
    }
}
