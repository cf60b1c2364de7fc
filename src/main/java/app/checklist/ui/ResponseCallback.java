/*
 * Routes network results back into ChecklistPresenter, choosing how to handle each one from the
 * type fixed at construction. Type 0, and any type other than 1 or 2, treats the result as a
 * save-answer response: the presenter's completed flag, groups and items are updated even while
 * detached, and the screen is refreshed only when attached. Type 1 takes a full checklist, stores
 * its groups and puts a new list fragment into the fragment container. Type 2 swaps the validating
 * dialog for the validated one.
 */
package app.checklist.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import checklist.anim.ChecklistListFragment;
import app.network2.NetworkRequest;
import app.checklist.ChecklistGroupDetail;

import com.garrelia.prm.patient.manager.network.model.ChecklistResponse;
import com.garrelia.prm.patient.manager.network.model.ChecklistSaveAnswerResponse;
import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistStatuses;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.Objects;

public final class ResponseCallback implements app.network2.ResponseCallback {

    /**
     * Selects the branch in onResponse; 1 and 2 have their own handling and every other value
     * takes the save path.
     */
    public final int type;
    public final ChecklistPresenter presenter;

    public ResponseCallback(ChecklistPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(NetworkRequest request, Object result) {
        switch (type) {
            case 0: {
                final ChecklistSaveAnswerResponse saveResp = (ChecklistSaveAnswerResponse) result;

                // Model state is updated before the attachment check, so it stays current while no
                // view is attached.
                presenter.completed = saveResp.isComplete();
                presenter.storeGroups(saveResp.getUpdatedGroups());
                presenter.updateItems(saveResp.getUpdatedItems());

                if (presenter.isAttached()) {
                    ChecklistActivity activity = (ChecklistActivity) presenter.view;
                    activity.sendDialog.hide();
                    activity.editDialog.hide();
                    // The dialogs are hidden before the list and sheet are patched with the same
                    // updated groups and items.
                    presenter.refreshChecklist(saveResp.getUpdatedGroups(), saveResp.getUpdatedItems());
                }
                return;
            }
            case 1: {
                ChecklistResponse response = (ChecklistResponse) result;
                // Unlike the save path, a detached presenter ignores the load entirely, leaving
                // completed and groups unchanged.
                if (!presenter.isAttached()) {
                    return;
                }
                presenter.completed = response.isComplete();
                // storeGroups merges the response into the existing map, so stored groups absent
                // from the response remain.
                presenter.storeGroups(response.getChecklistDefinition().getItemGroups());
                SparseArray groups = presenter.groups;
                // Only visible groups are listed, in ascending group number because SparseArray
                // iterates by key.
                ArrayList groupsToDisplay = new ArrayList<>(groups.size());
                for (int i = 0; i < groups.size(); i++) {
                    ChecklistGroup group = (ChecklistGroup) groups.valueAt(i);
                    if (group.isVisible()) {
                        groupsToDisplay.add(new ChecklistGroupDetail(Objects.requireNonNull((Context) presenter.view), group));
                    }
                }
                String title = response.getChecklistDefinition().getTitle();
                ChecklistActivity activity = (ChecklistActivity) presenter.view;
                if (activity.downloadDialog.isShowing()) {
                    activity.downloadDialog.dismiss();
                }
                // Nothing answered yet: show the introduction
                ChecklistPresenter statusPresenter = (ChecklistPresenter) activity.presenter;
                // Stays true when every stored group has status NOT_SET, and also when no groups
                // are stored.
                boolean nothingAnswered = true;
                for (int i = 0; i < statusPresenter.groups.size(); i++) {
                    if (((ChecklistGroup) statusPresenter.groups.valueAt(i)).getStatus() != ChecklistStatuses.NOT_SET) {
                        nothingAnswered = false;
                        break;
                    }
                }
                if (nothingAnswered) {
                    activity.introductionDialog.show();
                }
                if (activity.validatingDialog.isShowing()) {
                    activity.validatingDialog.dismiss();
                }
                ChecklistPresenter frozenPresenter = (ChecklistPresenter) activity.presenter;
                // Frozen only when every stored group is frozen; in that case the help item is
                // removed from the options menu.
                boolean frozen = true;
                for (int i = 0; i < frozenPresenter.groups.size(); i++) {
                    if (!((ChecklistGroup) frozenPresenter.groups.valueAt(i)).isFrozen()) {
                        frozen = false;
                        break;
                    }
                }
                if (frozen) {
                    activity.optionsMenu.removeItem(R.id.checklist_menu_help);
                }
                boolean completed = ((ChecklistPresenter) activity.presenter).completed;
                Fragment fragment = new ChecklistListFragment(0);
                // A retained fragment survives a configuration change of the activity.
                fragment.setRetainInstance(true);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("BUNDLE_CHECKLIST_GROUPS", groupsToDisplay);
                bundle.putBoolean("BUNDLE_CHECKLIST_IS_COMPLETED", completed);
                bundle.putBoolean("BUNDLE_CHECKLIST_IS_FROZEN", frozen);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                // replace removes every fragment currently added to the container before adding
                // the new list.
                transaction.replace(R.id.layout_checklist_fragment, fragment, ChecklistActivity.checklistDialogFragmentTag);
                transaction.commit();
                activity.getSupportActionBar().setTitle(title);
                return;
            }
            case 2: {
                if (presenter.isAttached()) {
                    ChecklistActivity activity = (ChecklistActivity) presenter.view;
                    // The validation result itself is not read; only the dialogs change.
                    activity.validatingDialog.dismiss();
                    activity.validatedDialog.show();
                }
                return;
            }
            default: {
                // Same handling as type 0.
                final ChecklistSaveAnswerResponse saveResp = (ChecklistSaveAnswerResponse) result;

                presenter.completed = saveResp.isComplete();
                presenter.storeGroups(saveResp.getUpdatedGroups());
                presenter.updateItems(saveResp.getUpdatedItems());

                if (presenter.isAttached()) {
                    ChecklistActivity activity = (ChecklistActivity) presenter.view;
                    activity.sendDialog.hide();
                    activity.editDialog.hide();
                    presenter.refreshChecklist(saveResp.getUpdatedGroups(), saveResp.getUpdatedItems());
                }
                return;
            }
        }
    }
}
