package app.start;

import android.app.Activity;
import android.content.Intent;

import app.base.AttachmentPresenter;
import app.dashboard.TaskRequestPair;

import storage.StorageService;

import com.garrelia.prm.patient.model.Account;
import com.garrelia.prm.patient.screen.start.StartActivity;

import contracts.PresenterContract;

public final class StartPresenter extends AttachmentPresenter<StartView> {

    public StorageService storage;
    public PresenterContract contract;
    public Account account;
    /** Loads the stored account's clinic background and logo. */
    public TaskRequestPair clinicLoader;
    public StartRepository fragment;

    public static void openStartActivity(Activity activity) {
        // Start becomes the only activity in a fresh task.
        Intent intent = createIntent(activity, null, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        activity.startActivity(intent);
    }

    @Override
    public final void detach() {
        // The view is dropped before cancelling, so callbacks fired by the cancel find the
        // presenter detached. clinicLoader must already be set, or this throws NullPointerException.
        this.view=null;
        clinicLoader.cancel();

    }
}
