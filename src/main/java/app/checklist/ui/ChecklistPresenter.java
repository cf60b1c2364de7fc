/*
 * Keeps the checklist groups received from the server, keyed by group number, and pushes their
 * changes into the list fragment and the open group sheet of the hosting ChecklistActivity.
 * storeGroups and updateItems merge server updates into the groups map. getItemsFor turns one
 * group's visible items into display rows. refreshChecklist builds group details and item rows
 * from an update, then patches the list adapter, the validate button and the sheet, but only while
 * isAttached() is true. The groups map is not created here and is used without a null check, so it
 * must be assigned before any of these methods run.
 */
package app.checklist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import app.base.AttachmentPresenter;
import checklist.anim.ChecklistGroupDetailFragment;
import checklist.anim.ChecklistListFragment;
import checklist.anim.FeedbackDialogFragment;
import app.network2.NetworkRequest;
import app.checklist.ChecklistFeedbackData;
import app.checklist.ChecklistGroupDetail;
import app.checklist.ChecklistItemData;

import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistItem;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ChecklistPresenter extends AttachmentPresenter {

    /**
     * Group number (getGroupNo) to ChecklistGroup; SparseArray keeps keys sorted, so index order
     * in valueAt loops is ascending group number.
     */
    public SparseArray groups;
    public NetworkRequest saveRequest;
    public NetworkRequest refreshRequest;
    /**
     * Last completion flag reported by the server; refreshChecklist reads it to decide whether the
     * validate button is enabled.
     */
    public boolean completed;
    public NetworkRequest syncRequest;
    public String taskId;

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra becomes an empty string, so taskId is never null once this method has
        // run.
        taskId = intent.getStringExtra("EXTRA_CONTROLLER_TASK_ID");
        if (taskId == null) {
            taskId = "";
        }
    }

    @Override
    public final void detach() {
        // A pending save is cancelled before the view reference is dropped.
        if (saveRequest != null) {
            saveRequest.cancel();
        }
        view = null;
    }

    /**
     * Cancels any earlier refresh, then pushes each visible item of the group currently shown in
     * the sheet fragment. The sheet fragment's result from findFragmentByTag is used without a
     * null check, so the sheet must exist whenever the presenter is attached.
     */
    public final void refreshFragmentItems() {
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }
        if (isAttached()) {
            ChecklistActivity activity = (ChecklistActivity) view;
            ChecklistGroupDetailFragment sheetFragment = (ChecklistGroupDetailFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistSheetFragmentTag);
            ChecklistGroupDetail model = sheetFragment.group;
            // Rows come from the activity's presenter and are handed to the sheet one at a time.
            for (ChecklistItemData item : (ArrayList<ChecklistItemData>) ((ChecklistPresenter) activity.presenter).getItemsFor(model))
                sheetFragment.updateItems(item);
        }
    }

    /**
     * Looks up the group by model.count, which is used as the group number, and wraps each visible
     * item with its group. An unknown number gives an empty list; for example, group 3 holding
     * items A (visible) and B (hidden) yields one row, for A.
     */
    public final ArrayList getItemsFor(ChecklistGroupDetail model) {
        ArrayList itemsToDisplay = new ArrayList();
        ChecklistGroup group = (ChecklistGroup) groups.get(model.count);
        if (group != null) {
            for (ChecklistItem item : group.getItems()) {
                if (item.isVisible()) {
                    itemsToDisplay.add(new ChecklistItemData(item, group));
                }
            }
        }
        return itemsToDisplay;
    }

    /**
     * A null or empty array is ignored. Each group replaces any stored group with the same number;
     * if the array repeats a number, the last entry wins.
     */
    public final void storeGroups(ChecklistGroup[] updateGroups) {
        if (updateGroups != null && updateGroups.length > 0) {
            for (ChecklistGroup group : updateGroups) {
                groups.put(group.getGroupNo(), group);
            }
        }
    }

    /**
     * Replaces only the first item with the same item number inside the stored group's item array.
     * Items whose group is not stored are dropped. A null array throws.
     */
    public final void updateItems(ChecklistItem[] updates) {
        for (ChecklistItem item : updates) {
            ChecklistGroup group = (ChecklistGroup) groups.get(item.getGroupNo());
            if (group != null) {
                ChecklistItem[] items = group.getItems();
                for (int n = 0; n < items.length; n++) {
                    if (items[n].getItemNo() == item.getItemNo()) {
                        items[n] = item;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Group updates produce both a group detail and one row per item, hidden items included. Loose
     * item updates are paired with the stored group for their number, which is null if that group
     * is unknown.
     */
    public final void refreshChecklist(ChecklistGroup[] updateGroups, ChecklistItem[] updateItems) {
        ArrayList groupsList = new ArrayList();
        ArrayList updates = new ArrayList();
        if (updateGroups != null) {
            for (ChecklistGroup updateGroup : updateGroups) {
                // requireNonNull throws when the view is already gone, before the isAttached check
                // below is reached.
                groupsList.add(new ChecklistGroupDetail(Objects.requireNonNull((Context) view), updateGroup));
                for (ChecklistItem item : updateGroup.getItems()) {
                    updates.add(new ChecklistItemData(item, updateGroup));
                }
            }
        }
        if (updateItems != null) {
            for (ChecklistItem item : updateItems) {
                ChecklistGroup updateGroup = (ChecklistGroup) groups.get(item.getGroupNo());
                updates.add(new ChecklistItemData(item, updateGroup));
            }
        }
        if (isAttached()) {
            ChecklistActivity activity = (ChecklistActivity) view;
            ChecklistListFragment listFragment = (ChecklistListFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistDialogFragmentTag);
            ChecklistGroupDetailFragment sheetFragment = (ChecklistGroupDetailFragment) activity.getFragmentManager().findFragmentByTag(ChecklistActivity.checklistSheetFragmentTag);
            // The sheet fragment is dereferenced without a null check, so this path assumes a
            // sheet is present.
            ChecklistGroupDetail currentSheetGroupDetail = sheetFragment.group;
            if (groupsList.size() > 0) {
                ChecklistPresenter activityPresenter = (ChecklistPresenter) activity.presenter;
                boolean completed = activityPresenter.completed;
                // frozen stays true only if every stored group is frozen, and it is also true when
                // no groups are stored.
                boolean frozen = true;
                for (int i = 0; i < activityPresenter.groups.size(); i++) {
                    if (((ChecklistGroup) activityPresenter.groups.valueAt(i)).isFrozen()) {
                    } else {
                        frozen = false;
                        break;
                    }
                }
                for (ChecklistGroupDetail update : (ArrayList<ChecklistGroupDetail>) groupsList) {
                    int groupNo = update.count;
                    ChecklistAdapter adapter = listFragment.adapter;
                    // Required groups are shown in the list; groups that are not required are
                    // taken out of the adapter below.
                    if (update.required) {
                        // Replace the group, or insert it keeping the list sorted by group number
                        List adapterGroups = adapter.items;
                        boolean replaced = false;
                        boolean inserted = false;
                        // The adapter list is kept in ascending group number. With groups 1, 3 and
                        // 5: an update for 3 replaces index 1, an update for 4 is inserted at
                        // index 2, and an update for 7 is appended at the end.
                        for (int i = 0; i < adapterGroups.size(); i++) {
                            int currentGroupNo = ((ChecklistGroupDetail) adapterGroups.get(i)).count;
                            if (currentGroupNo == groupNo) {
                                adapterGroups.set(i, update);
                                adapter.notifyItemChanged(i);
                                replaced = true;
                                break;
                            }
                            if (groupNo < currentGroupNo) {
                                adapterGroups.add(i, update);
                                adapter.notifyItemInserted(i);
                                inserted = true;
                                break;
                            }
                        }
                        if (!replaced && !inserted) {
                            adapterGroups.add(update);
                            adapter.notifyItemInserted(adapterGroups.size() - 1);
                        }
                        continue;
                    }
                    // Removes adapter entries whose number matches the group that is no longer
                    // required, notifying the adapter of each removed position.
                    for (int i = 0; i < adapter.items.size(); i++) {
                        List adapterGroups = adapter.items;
                        if (((ChecklistGroupDetail) adapterGroups.get(i)).count == groupNo) {
                            adapterGroups.remove(i);
                            adapter.notifyItemRemoved(i);
                        }
                    }
                }
                // Writing the flags into the fragment arguments lets a recreated list fragment
                // read the current state.
                Bundle arguments = listFragment.getArguments();
                arguments.putBoolean("BUNDLE_CHECKLIST_IS_COMPLETED", completed);
                arguments.putBoolean("BUNDLE_CHECKLIST_IS_FROZEN", frozen);
                // A fully frozen checklist hides the validate button; otherwise the button is
                // enabled only when the checklist is complete.
                if (frozen) {
                    listFragment.validButton.setVisibility(View.GONE);
                } else if (completed) {
                    listFragment.validButton.setEnabled(true);
                } else {
                    listFragment.validButton.setEnabled(false);
                }
                for (ChecklistGroupDetail update : (ArrayList<ChecklistGroupDetail>) groupsList) {
                    // Only the update for the group shown in the sheet touches the sheet. A
                    // feedback dialog opens when the sheet has a host and the new feedback is
                    // non-null and differs from the feedback already shown.
                    if (currentSheetGroupDetail.count == update.count) {
                        ChecklistFeedbackData previousFeedback = sheetFragment.group.feedback;
                        if (!(sheetFragment.host == null || update.feedback == null || update.feedback.equals(previousFeedback))) {
                            ChecklistActivity hostActivity = (ChecklistActivity) sheetFragment.host;
                            FeedbackDialogFragment feedbackDialog = new FeedbackDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("BUNDLE_FEEDBACK", update.feedback);
                            feedbackDialog.setArguments(bundle);
                            feedbackDialog.show(hostActivity.getSupportFragmentManager(), ChecklistActivity.checklistFragmentTag);
                        }
                        // The sheet then adopts the new detail and redraws its header, fab and
                        // feedback from it.
                        sheetFragment.group = update;
                        sheetFragment.updateHeader(update);
                        sheetFragment.updateFab(update);
                        sheetFragment.updateFeedback(update);
                    }
                }
            }
            if (updates.size() > 0) {
                for (ChecklistItemData update : (ArrayList<ChecklistItemData>) updates) {
                    // Item rows reach the sheet only when their groupCode equals the number of the
                    // sheet's group.
                    if (currentSheetGroupDetail.count == update.groupCode) {
                        sheetFragment.updateItems(update);
                    }
                }
            }
        }
    }
}
