/*
 * Groups child form item views inside childContainer and derives the group's validity, answer
 * state and submitted data from them. When the group itself is mandatory, isValid judges only the
 * children that hold a value. Otherwise it judges every child by that child's own mandatory flag.
 * hasAnswer and getChildrenData both rely on each child's hasAnswer, so only answered children are
 * reported or collected.
 */
package app.form3;

import android.content.Context;

import com.garrelia.prm.patient.model.FormItem;

import app.form2.FormHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite form item that groups several child form items.
 */
public final class CompositeFormItem extends FormItemView {

    public CompositeFormItem(Context context, boolean isParent, FormHost listener) {
        super(context, isParent, listener);
    }

    @Override
    public boolean isValid() {
        int len = childContainer.getChildCount();
        // field_empty turns true once any child is counted, and should_show_error falls to false
        // once a counted child fails; the result needs both. Example: a mandatory group with one
        // valid filled child and two empty ones returns true.
        boolean field_empty = false, should_show_error = true;

        for (int index = 0; index < len; index++) {
            // If mandatory any field would accept it. Only send value if all are valid.
            FormItemView2 child2 = (FormItemView2) childContainer.getChildAt(index);
            if (item.isMandatory()) {
                if (!child2.hasValue()) continue;
                if (!child2.isValid()) {
                    should_show_error = false;
                }
                field_empty = true;
            } else {
                FormItemView child = (FormItemView) child2;
                // Each child follows its own mandatory flag: an empty optional child passes, and
                // anything else must pass its own isValid.
                boolean isChildValid;
                if (child.getData().isMandatory()){
                    isChildValid = child.isValid();
                }
                else if(!child.hasValue()){
                    isChildValid = true;
                }
                else{
                    isChildValid = child.isValid();
                }
                if (should_show_error && !isChildValid) {
                    should_show_error = false;
                }
                field_empty = true;
            }
        }

        // The group's error shows only when no child was counted, as for a mandatory group whose
        // children are all empty or for a group with no children.
        if (!field_empty) {
            this.showError();
        } else {
            this.hideError();
        }

        return field_empty && should_show_error;
    }

    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public boolean hasAnswer() {
        int childCount = this.childContainer.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            FormItemView2 child2 = (FormItemView2) this.childContainer.getChildAt(i);
            if (child2.hasAnswer()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<FormItem> getChildrenData() {
        List<FormItem> data = new ArrayList();
        int childCount = this.childContainer.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            FormItemView2 itemView = (FormItemView2) this.childContainer.getChildAt(i);
            if (itemView.hasAnswer()) {
                data.add(((FormItemView) itemView).getData());
            }
        }

        return data;
    }
}
