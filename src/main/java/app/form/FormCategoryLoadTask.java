/*
 * Loads one category of the controller's form off the main thread, then shows its first answerable
 * item. doInBackground finds the category by number and stores it and its item ids as the
 * controller's navigation order. It also counts the visible items into requiredCount.
 * onPostExecute resets the cursor and, if the view is still attached, sets the action bar title
 * from the category and asks the controller for the next answerable item.
 */
package app.form;

import android.os.AsyncTask;

import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.screen.form.FormActivity;

public final class FormCategoryLoadTask extends AsyncTask<Void, Void, Void> {
    public final int categoryNo;
    public final FormController controller;

    public FormCategoryLoadTask(FormController formController, int categoryNo) {
        this.controller = formController;
        this.categoryNo = categoryNo;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        FormController formController = this.controller;
        int categoryNo = this.categoryNo;
        FormCategory[] categories = formController.form.getCategories();
        int length = categories.length;
        // With no matching category, itemOrder becomes empty and currentCategory keeps whatever it
        // held before.
        int[] itemIds = new int[0];
        int itemIndex = 0;
        int categoryIndex = 0;
        while (categoryIndex < length) {
            FormCategory formCategory = categories[categoryIndex];
            if (formCategory.getCategoryNo() == categoryNo) {
                formController.currentCategory = formCategory;
                itemIds = formCategory.getItemIds();
                break;
            }
            categoryIndex++;
        }
        formController.itemOrder = itemIds;
        int itemCount = itemIds.length;
        while (itemIndex < itemCount) {
            FormItem formItem = formController.items.get(itemIds[itemIndex]);
            if (formItem != null && formItem.isVisible()) {
                // requiredCount is only added to here, never reset, so the count builds on the
                // controller's current value.
                formController.requiredCount++;
            }
            itemIndex++;
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void unused) {
        FormController formController = this.controller;
        // Both start at -1 so the first nextAnswerableItem call moves navIndex to 0 and
        // completedCount to 0 on the first visible item.
        formController.completedCount = -1;
        formController.navIndex = -1;
        if (formController.isAttached()) {
            String categoryName = formController.currentCategory.getCategoryName();
            FormActivity formActivity = (FormActivity) formController.view;
            formActivity.getSupportActionBar().setTitle(categoryName);
            FormItem nextAnswerableItem = ((FormController) formActivity.presenter).nextAnswerableItem();
            formActivity.currentItem = nextAnswerableItem;
            if (nextAnswerableItem != null) {
                // A null result means no visible item exists, and nothing is shown.
                formActivity.showFormItem(nextAnswerableItem);
            }
        }
    }
}
