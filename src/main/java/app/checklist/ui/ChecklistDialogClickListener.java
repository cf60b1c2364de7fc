/*
 * One DialogInterface listener class whose action code, fixed at construction, picks what a click
 * does to the ChecklistActivity and its presenter. Code 0 cancels any pending save request and
 * finishes the activity. Code 1, and any unknown code, refreshes the fragment items. Code 2
 * cancels any pending sync request and keeps the activity open. Code 3 only finishes the activity.
 * The presenter is reached by casting activity.presenter, so it must be a ChecklistPresenter.
 */
package app.checklist.ui;

import android.content.DialogInterface;

import app.network2.NetworkRequest;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;

public final class ChecklistDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ChecklistActivity activity;

    public ChecklistDialogClickListener(ChecklistActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    private final void onEventD(DialogInterface dialogInterface) {
        String str = ChecklistActivity.checklistFragmentTag;
        ((ChecklistPresenter) this.activity.presenter).refreshFragmentItems();
    }

    private final void onEventC(DialogInterface dialogInterface) {
        String str = ChecklistActivity.checklistFragmentTag;
        NetworkRequest networkRequest = ((ChecklistPresenter) this.activity.presenter).syncRequest;
        // The presenter may hold no sync request; in that case nothing is cancelled and the dialog
        // simply closes.
        if (networkRequest != null) {
            networkRequest.cancel();
        }
    }

    private final void onEventB(DialogInterface dialogInterface) {
        String str = ChecklistActivity.checklistFragmentTag;
        this.activity.finish();
    }

    private final void onEventA(DialogInterface dialogInterface) {
        String str = ChecklistActivity.checklistFragmentTag;
        NetworkRequest saveRequest = ((ChecklistPresenter) this.activity.presenter).saveRequest;
        if (saveRequest != null) {
            saveRequest.cancel();
        }
        this.activity.finish();
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index i is ignored, so every button wired to this listener triggers
        // the same action.
        switch (this.action) {
            case 0:
                onEventA(dialogInterface);
                return;
            case 1:
                onEventD(dialogInterface);
                return;
            case 2:
                onEventC(dialogInterface);
                return;
            case 3:
                onEventB(dialogInterface);
                return;
            default:
                onEventD(dialogInterface);
                return;
        }
    }
}
