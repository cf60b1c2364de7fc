package app.formscreen;

import com.garrelia.prm.patient.model.FormItem;

/**
 * Shows one form item: showNewFormItem starts at the top, showFormItem keeps the scroll offset.
 */
public interface FormItemListener {
    void showNewFormItem(FormItem formItem);

    void showFormItem(FormItem formItem);
}
