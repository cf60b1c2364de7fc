/*
 * Copies the settled text of a field into the item's first option, marks that option selected and
 * refreshes the form, so the item needs at least one option.
 */
package app.form3;

import app.form.FormView;
import app.util.TextChangeWatcher;
import com.garrelia.prm.patient.model.FormItem;

// watcher for text changes on form items
public final class FormItemTextWatcher extends TextChangeWatcher {

    public final FormView form;
    public final FormItem item;

    public FormItemTextWatcher(FormView form, FormItem item) {
        this.form = form;
        this.item = item;
    }

    @Override
    public void onTextSettled(CharSequence s) {
        String text = s.toString();
        item.getOptions()[0].setOptionValue(text);
        item.getOptions()[0].setSelected(true);
        form.refresh();
    }
}
