package app.document;

import android.view.View;
import android.widget.AdapterView;

import app.legalnotice.LoginFragment;
import app.form3.DropdownItemView;
import app.parcel.DocumentInfo;

import checklist.anim.ChecklistGroupDetailFragment;

import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.screen.form.FormActivity;

import app.checklist.item.ChecklistItemWarningView;

/**
 * The mode decides the type of selectedData: 0 edit dialog, 1 LoginFragment, 2 DropdownItemView,
 * any other ChecklistItemWarningView.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object selectedData;

    public SpinnerSelectionListener(int type, Object data) {
        mode = type;
        selectedData = data;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch(mode) {
            case 0:
                DocumentEditMetadataDialogFragment editDialog = (DocumentEditMetadataDialogFragment) selectedData;
                // Only react when another category is picked
                if (!editDialog.categories[position].title.equals(editDialog.selectedCategoryName)) {
                    editDialog.selectedCategoryName = editDialog.categories[position].title;
                    editDialog.loadFileTypes(editDialog.categories[position].code);
                }
                break;
            case 1:
                LoginFragment loginActivity = (LoginFragment) selectedData;
                // The connect button shows only when a row after the first is selected.
                loginActivity.connectButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
                break;
            case 2:
                DropdownItemView formView = (DropdownItemView) selectedData;
                // Change the selected option
                FormItemOption[] options = formView.item.getOptions();
                // All options are cleared first, so at most one stays selected.
                for (int i =0;i<options.length;i++) {
                    options[i].setSelected(false);
                }

                // The offset skips leading non-option rows. A negative result leaves every option
                // unselected.
                int selectedPosition = position - formView.adapter.headerOffset;
                if (selectedPosition >= 0) {
                    formView.resetSelection();
                    formView.item.getOptions()[selectedPosition].setSelected(true);

                    // bound marks a selection made while binding, which must not trigger a submit.
                    // It is reset below after every callback. An item whose answer drives rules is
                    // saved at once, so the form shows what depends on it.
                    if (!formView.bound && formView.item.hasRulesToApply() && formView.callback != null) {
                        FormActivity formActivity = (FormActivity) formView.callback.activity;
                        formActivity.submitDialog.show();
                        formActivity.submitItems(1);
                    }
                }

                formView.bound = false;
                break;
            default:
                ChecklistGroupDetailFragment fragment;
                ChecklistItemWarningView warningView = (ChecklistItemWarningView) selectedData;
                // Change the selected option
                DocumentInfo[] docs = warningView.data.options;

                // Get the position of the selected item, without counting offsets.
                int selectedItem = position - warningView.adapter.headerOffset;
                // The stored answer (which bindContent selects) picked again is not sent again.
                boolean changed = selectedItem >= 0 && !docs[selectedItem].local;

                // Remove all selected items.
                for (int i =0; i<docs.length; i++) {
                    docs[i].local = false;
                }

                if (selectedItem >= 0) {
                    // Mark the selected option.
                    warningView.data.options[selectedItem].local = true;

                    // If there is a group view and another option was picked
                    if (warningView.groupView != null && changed) {
                        // Save the answer
                        fragment = (ChecklistGroupDetailFragment) warningView.groupView;
                        fragment.saveChecklistAnswer(warningView.data);
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        switch(mode) {
            case 1:
                LoginFragment loginActivity = (LoginFragment) selectedData;
                // With no selection the connect button is hidden.
                loginActivity.connectButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
