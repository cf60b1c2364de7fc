/*
 * Drives filling in a form one item at a time. It keeps the form's items by number,
 * group-to-children links, and a cursor (itemOrder, navIndex) over the current category's item
 * ids, with completedCount and requiredCount tracking progress. FormCategoryLoadTask sets these
 * up. nextAnswerableItem and previousAnswerableItem walk the cursor, skipping hidden or unknown
 * items, and updateItem keeps the counters in step as items are shown or hidden. Requests started
 * here are held in fields so detach can cancel them.
 */
package app.form;

import android.content.Intent;
import android.util.SparseArray;

import com.garrelia.prm.patient.model.Form;
import com.garrelia.prm.patient.model.FormCategory;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemTypes;

import app.network3.ApiEndpoint;
import app.auth.TextScanner;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.base.PermissionCallback;
import app.network2.NetworkRequest;
import app.ui.SheetStateCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FormController extends AttachmentPresenter {
    public Form form;
    public FormCategory currentCategory;
    public TextScanner textScanner;
    public NetworkRequest loadTask;
    public NetworkRequest saveTask;
    public NetworkRequest syncTask;
    public NetworkRequest uploadTask;
    public SparseArray<FormItem> items;
    public SparseArray<List<Integer>> groupChildren;
    public String taskId;
    public NetworkRequest dialogTask;
    /**
     * completedCount counts visible items the cursor has stepped onto, and requiredCount counts
     * the visible items of the current category. navIndex is the cursor's index in itemOrder, -1
     * before the first item.
     */
    public int completedCount;
    public int requiredCount;
    public int[] itemOrder;
    public int navIndex;
    
    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.taskId = intent.getStringExtra("EXTRA_CONTROLLER_TASK_ID");
        // A missing extra becomes an empty string, so taskId is not null after this.
        if (this.taskId == null) {
            this.taskId = "";
        }
    }
    
    @Override
    public final void detach() {
        // Each of the five request fields is cancelled when set, before the view reference is
        // cleared.
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        if (this.saveTask != null) {
            this.saveTask.cancel();
        }
        if (this.syncTask != null) {
            this.syncTask.cancel();
        }
        if (this.uploadTask != null) {
            this.uploadTask.cancel();
        }
        if (this.dialogTask != null) {
            this.dialogTask.cancel();
        }
        this.view = null;
    }
    
    public final FormCategory[] getCategoriesWithItems() {
        final FormCategory[] categories = this.form.getCategories();
        final int length = categories.length;
        final ArrayList<FormCategory> list = new ArrayList<>();
        // Keeps the form's order and drops categories with no item ids; with none left the result
        // is an empty array.
        for (int i = 0; i < length; ++i) {
            if (categories[i].getItemIds().length > 0) {
                list.add(categories[i]);
            }
        }
        return list.toArray(new FormCategory[list.size()]);
    }
    
    public final FormItem nextAnswerableItem() {
        // Recursion skips missing or hidden items. Example: itemOrder [4, 7, 9] with 7 hidden,
        // starting at navIndex -1. The first call returns 4 with navIndex 0 and completedCount 0.
        // The next call passes 7 and returns 9 with navIndex 2 and completedCount 1. Past the last
        // index it returns null and leaves the cursor alone.
        if (this.navIndex < this.itemOrder.length - 1) {
            this.navIndex++;
            int i = this.itemOrder[this.navIndex];
            final FormItem item = this.items.get(i);
            if (item == null || !item.isVisible()) {
                return this.nextAnswerableItem();
            }
            ++this.completedCount;
            this.resolveGroupChildren(item);
            return item;
        }
        else {
            return null;
        }
    }
    
    public final FormItem previousAnswerableItem() {
        // Stops at index 0; if every earlier item is hidden, navIndex is left where the walk ended
        // even though null is returned.
        if (this.navIndex <= 0) {
            return null;
        }
        this.navIndex--;
        final FormItem item = this.items.get(this.itemOrder[this.navIndex]);
        if (item == null || !item.isVisible()) {
            return this.previousAnswerableItem();
        }
        --this.completedCount;
        this.resolveGroupChildren(item);
        return item;
    }
    
    public final void resolveGroupChildren(final FormItem formItem) {
        // A group's children array is rebuilt in groupChildren list order, and nested groups are
        // resolved first so their own children are set too. Non-group items and groups with no
        // entry are left unchanged.
        if (formItem.getItemType() == FormItemTypes.ITEM_GROUP) {
            final List<Integer> list = this.groupChildren.get(formItem.getItemNo());
            if (list != null) {
                final FormItem[] array = new FormItem[list.size()];
                for (int i = 0; i < list.size(); ++i) {
                    final int intValue = list.get(i);
                    final FormItem item = this.items.get(intValue);
                    this.resolveGroupChildren(item);
                    array[i] = item;
                }
                formItem.setChildren(array);
            }
        }
    }
    
    public final void updateCategoryProgress() {
        // Recomputed from the cursor only while below 1.0: completedCount 2 and requiredCount 4
        // give (2 + 1) / 4.0 = 0.75. Because the divisor is a double, requiredCount 0 yields
        // infinity rather than an exception. From 1.0 on, the state stays and only the highlight
        // is cleared.
        if (this.currentCategory.state < 1.0) {
            this.currentCategory.state = (this.completedCount + 1) / (double)this.requiredCount;
        }
        else if (this.currentCategory.isHighlighted()) {
            this.currentCategory.clearHighlighted();
        }
    }
    
    // Stores the item and keeps the visible and passed counters in step when its visibility changes
    public final void updateItem(final FormItem formItem) {
        final FormItem formItem2 = this.items.get(formItem.getItemNo());
        final int itemNo = formItem.getItemNo();
        // Counters move only when the item is in the current category and its visibility differs
        // from the stored copy. completedCount moves only if the item sits before navIndex in
        // itemOrder, that is, it was already passed.
        final int[] itemIds = this.currentCategory.getItemIds();
        for (int i = 0; i < itemIds.length; ++i) {
            if (itemIds[i] == itemNo) {
                if (formItem2.isVisible() && !formItem.isVisible()) {
                    --this.requiredCount;
                    final int itemNo2 = formItem.getItemNo();
                    int j = 0;
                    while (j < this.navIndex) {
                        if (itemNo2 == this.itemOrder[j]) {
                            --this.completedCount;
                            break;
                        }
                        else {
                            ++j;
                        }
                    }
                    break;
                }
                if (!formItem2.isVisible() && formItem.isVisible()) {
                    ++this.requiredCount;
                    final int itemNo3 = formItem.getItemNo();
                    for (int k = 0; k < this.navIndex; ++k) {
                        if (itemNo3 == this.itemOrder[k]) {
                            ++this.completedCount;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
        // The new item replaces the stored one in every case, including items outside the current
        // category.
        this.items.put(formItem.getItemNo(), formItem);
    }
    
    public final boolean isDescendant(final FormItem formItem, final FormItem formItem2) {
        // Returns true when the second item's parent is the first item, or, recursively, a group
        // below it. A non-group first item gives false.
        if (formItem.getItemType() == FormItemTypes.ITEM_GROUP) {
            final Integer parentItemNo = formItem2.getParentItemNo();
            if (parentItemNo != null && formItem.getItemNo() == parentItemNo) {
                return true;
            }
            final Iterator<Integer> iterator = this.groupChildren.get(formItem.getItemNo()).iterator();
            while (iterator.hasNext()) {
                if (this.isDescendant(this.items.get(iterator.next()), formItem2)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Runs the action once storage access is granted, as file picks and downloads need it.
     */
    public final void enqueue(final PermissionCallback action) {
        requestStoragePermission(action);
    }

    /**
     * Closes the form screen's progress dialogs, when the screen is still there.
     */
    public final void refreshUi() {
        if (this.view != null) {
            ((BaseActivity) this.view).refreshUi();
        }
    }

    public final void saveItems(final ArrayList<FormItem> list, final int n) {
        (this.saveTask = new NetworkRequest(ApiEndpoint.SAVE_FORM_ITEM)).tag = list;
        this.saveTask.resultListener = this;
        this.saveTask.callback = new SheetStateCommand(n, this);
        this.saveTask.execute();
    }
}
