/*
 * Gives every screen one lifecycle: onCreate calls injectDependencies, which injects through the
 * application's injector and then runs the platform onCreate, and then binds the presenter and
 * hands it the launch intent. showError turns a network failure into a message, closes the
 * progress and confirm dialogs, refreshes the UI, and then shows the 401 dialog, the shared error
 * dialog or nothing. The dialog fields are shared with this package's listener classes, which
 * receive the screen and act on it from buttons and cancels. Permission and activity results go to
 * the presenter, and logout starts a session end through AuthManager behind a blocking progress
 * dialog.
 */
package app.base;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.garrelia.prm.patient.PrmPatientApplication;
import com.garrelia.prm.patient.model.UserProfile;
import com.sainthilaire.prm.patient.R;

import java.util.Iterator;
import java.util.function.Consumer;

import app.util.ChartTypeResolver;
import app.inject.ActivityInjector;
import app.inject.HasActivityInjector;
import app.action.ActionClickListener;
import app.auth.AuthManager;
import app.auth.NotificationState;
import app.auth.ReportManager;
import app.auth.ResultCode;
import app.network.NetworkClient;
import app.start.NavigationState;

/**
 * Base screen. The presenter is injected in onCreate, and every dialog it owns is dismissed in
 * onDestroy. V is the screen's view contract, N its navigator and P its presenter type.
 */
public abstract class BaseActivity<V, N, P extends AttachmentPresenter> extends AppCompatActivity implements ErrorHandler, HasActivityInjector {

    /**
     * Tag for the error lines LogoutErrorFunction logs when a session end fails; the constructor
     * fixes it for every subclass.
     */
    public final String logTag;
    /**
     * True from onCreate or onResume until the next onPause.
     */
    public boolean resumed;
    public ActivityInjector injector;
    /**
     * Built lazily by showErrorDialog; the 401 path of showError swaps in its own dialog here.
     */
    public AlertDialog errorDialog;
    public ProgressDialog progressDialog;
    /**
     * Built once by logout; its button runs DialogClickListener type 2, which opens the start
     * screen.
     */
    public ProgressDialog logoutDialog;
    /**
     * Replaced on every showConfirmDialog call; showError dismisses whatever dialog it holds.
     */
    public AlertDialog confirmDialog;
    public AlertDialog secondaryDialog;
    /**
     * Must be non-null once injectDependencies returns, because onCreate uses it right away;
     * onDestroy detaches it and sets it to null, so nothing may use it after that.
     */
    public P presenter;
    /**
     * DrawerActivity.onResume calls getClass on it, so it must be set before a drawer screen
     * resumes with a stay loaded.
     */
    public NavigationState navigationState;

    public BaseActivity() {
        this.resumed = false;
        this.logTag = "BaseActivity";
    }

    @Override
    public final ActivityInjector getInjector() {
        return this.injector;
    }

    @Override
    public void showError(NetworkClient layoutInflater, boolean finishOnCancel) {
        String message = (String) layoutInflater.payload;
        ResultCode resultCode = (ResultCode) layoutInflater.gson;
        if (message == null || message.isEmpty()) {
            if (resultCode == ResultCode.ERROR_NOT_FOUND) {
                message = getString(R.string.network_error_message_not_found);
            } else if (resultCode == ResultCode.ERROR_NOT_FOUND_405) {
                message = getString(R.string.network_error_message_405);
            } else if (resultCode == ResultCode.ERROR_SERVER) {
                message = getString(R.string.network_error_message_server);
            } else if (resultCode == ResultCode.ERROR_AUTHENTICATION || resultCode == ResultCode.ERROR_AUTHENTICATION_CODE) {
                message = getString(R.string.network_error_message_generic_network);
            } else if (resultCode == ResultCode.ERROR_UNKNOWN_MOCK) {
                message = getString(R.string.network_error_mock_message_unknown);
            } else if (resultCode == ResultCode.ERROR_TIMEOUT) {
                message = getString(R.string.network_error_message_timeout);
            } else {
                message = getString(R.string.network_error_message_unknown);
            }
        }
        // The progress and confirm dialogs are closed before the error appears, and refreshUi then
        // lets the subclass reset its own state.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        AlertDialog alertDialog = this.confirmDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        refreshUi();
        // Picks the 401 wording; it is true only when the shared ReportManager holds a UserProfile
        // whose login is set.
        boolean hasLogin = ReportManager.getOrCreateSharedInstance().primary != null && ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getLogin() != null;
        if (resultCode == ResultCode.ERROR_UNAUTHORIZED_401) {
            // OK runs DialogCancelListener type 1, which cancels the dialog, so both OK and Back
            // reach CancelDialogListener type 0 and start a session end.
            AlertDialog.Builder positiveButton = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setCancelable(true)
                    .setPositiveButton(R.string.common_button_ok, new DialogCancelListener(1));
            CancelDialogListener cancelListener = new CancelDialogListener(this, 0);
            // This replaces errorDialog. showErrorDialog reuses whatever dialog is stored here,
            // with that dialog's OK button and its own cancel listener.
            AlertDialog unauthorizedDialog = (errorDialog = positiveButton.setOnCancelListener(cancelListener).create());
            if (hasLogin) {
                unauthorizedDialog.setMessage(getString(R.string.network_error_message_401));
            } else {
                unauthorizedDialog.setMessage(getString(R.string.network_error_message_401_pro));
            }
            errorDialog.show();
            // The 401 path returns here, so finishOnCancel is ignored and the shared error dialog
            // is not used.
            return;
        }
        ResultCode cancelled = ResultCode.CANCELLED;
        // CANCELLED shows no dialog; it only closes the screen when finishOnCancel is set.
        if (resultCode != cancelled) {
            showErrorDialog(message, finishOnCancel);
        } else if (finishOnCancel) {
            finish();
        }
    }

    public void refresh() {
        refreshUi();
    }


    /**
     * Called by showError and by onDestroy while the presenter is still attached, so
     * implementations must cope with running during teardown.
     */
    public abstract void refreshUi();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts true, so without a presenter the result goes straight to the platform handler.
        boolean[] handled = {true};
        if (this.presenter != null) {
            // new Handler() uses the current thread's looper, so the presenter's onActivityResult
            // runs in a later message, through ActivityResultRunnable.
            new Handler().post(new ActivityResultRunnable(this, handled, requestCode, resultCode, data));
        }
        if (handled[0]) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // injectDependencies already calls super.onCreate after injecting, so this method must not
        // call it again; if injection throws, the platform onCreate never runs.
        injectDependencies(bundle);
        AttachmentPresenter presenter = this.presenter;
        // The view is bound before handleIntent so the presenter can reach the screen while it
        // reads the intent.
        presenter.view = this;
        resumed = true;
        presenter.handleIntent(getIntent());
        // Forces the light theme for the whole app each time a screen is created.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onDestroy() {
        AlertDialog error = this.errorDialog;
        if (error != null) {
            error.dismiss();
        }
        ProgressDialog progress = this.progressDialog;
        if (progress != null) {
            progress.dismiss();
        }
        ProgressDialog logoutProgress = this.logoutDialog;
        if (logoutProgress != null) {
            logoutProgress.dismiss();
        }
        AlertDialog confirm = this.confirmDialog;
        if (confirm != null) {
            confirm.dismiss();
        }
        AlertDialog secondary = this.secondaryDialog;
        if (secondary != null) {
            secondary.dismiss();
        }
        // refreshUi runs before the presenter is detached and cleared, while subclasses can still
        // reach it.
        refreshUi();
        presenter.detach();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the screen.
        setIntent(intent);
        presenter.handleIntent(intent);
    }

    /**
     * The cast of getApplication in onPause and onResume makes the application class a
     * precondition: any other Application subclass throws ClassCastException there.
     */
    @Override
    public void onPause() {
        ((PrmPatientApplication) getApplication()).getClass();
        resumed = false;
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AttachmentPresenter presenter = this.presenter;
        // Only request code 100 is handled. A single entry other than 0 (PERMISSION_GRANTED) makes
        // every pending callback get onDenied. An empty result array (an interrupted request)
        // counts as denied.
        if (requestCode == 100) {
            // getClass throws if the presenter is already null, before any callback runs.
            presenter.getClass();
            int length = grantResults.length;
            int index = 0;
            while (true) {
                // This is reached only after every entry was 0: grantResults {0, 0} steps index 0,
                // then 1, then 2 >= 2, and each pending callback gets onGranted.
                if (length > 0 && index >= length) {
                    Iterator it = presenter.pendingCallbacks.iterator();
                    while (it.hasNext()) {
                        PermissionCallback permissionCallback = (PermissionCallback) it.next();
                        if (permissionCallback != null) {
                            permissionCallback.onGranted();
                        }
                    }
                    break;
                } else if (length == 0 || grantResults[index] != 0) {
                    Iterator deniedIterator = presenter.pendingCallbacks.iterator();
                    while (deniedIterator.hasNext()) {
                        PermissionCallback deniedCallback = (PermissionCallback) deniedIterator.next();
                        if (deniedCallback != null) {
                            deniedCallback.onDenied();
                        }
                    }
                    break;
                } else {
                    index++;
                }
            }
            // Cleared after either outcome, so each callback hears about a request at most once.
            presenter.pendingCallbacks.clear();
            return;
        }
        // Other request codes leave pendingCallbacks untouched and only require a presenter.
        presenter.getClass();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        ((PrmPatientApplication) getApplication()).getClass();
    }

    @Override
    public void onStart() {
        super.onStart();
        // NotificationState must be set up before any screen starts; otherwise this throws, with a
        // message naming the class.
        NotificationState notificationState = NotificationState.instance;
        if (notificationState == null) {
            throw new NullPointerException(NotificationState.class.getName() + " must be initialized with the appropriate method");
        }
        NotificationManager notificationManager = notificationState.notificationManager;
        if (notificationManager != null) {
            // Cancels every notification with the fixed tag from the stored id down to 0, e.g. id
            // 2 cancels 2, 1 and 0. Resetting to -1 makes the next start skip the loop until the
            // id grows again. A null manager leaves both untouched.
            for (int i = notificationState.notificationId; i > -1; i--) {
                notificationManager.cancel("unknown", i);
            }
            notificationState.notificationId = -1;
        }
    }

    /**
     * Turns a step into its label through ChartTypeResolver.ordinal: ordinals 0 to 6 map to fixed
     * strings, and every other ordinal, e.g. 7 or -1, maps to the unknown label.
     */
    public final String getStepLabel(int step) {
        int ordinal = ChartTypeResolver.ordinal(step);
        if (ordinal == 0) {
            return getString(R.string.activitycourse_step_value_pread);
        }
        if (ordinal == 1) {
            return getString(R.string.activitycourse_step_value_appointment_pread);
        }
        if (ordinal == 2) {
            return getString(R.string.activitycourse_step_value_preop);
        }
        if (ordinal == 3) {
            return getString(R.string.activitycourse_step_value_appointment_preop);
        }
        if (ordinal == 4) {
            return getString(R.string.activitycourse_step_value_postop);
        }
        if (ordinal == 5) {
            return getString(R.string.activitycourse_step_value_iterative);
        }
        if (ordinal != 6) {
            return getString(R.string.activitycourse_step_value_unknown);
        }
        return getString(R.string.activitycourse_step_value_done);
    }

    /**
     * Shows the text in the shared error dialog under its error title; cancelling it never
     * finishes the screen.
     */
    public final void showMessage(int resId) {
        showErrorDialog(getString(resId), false);
    }

    public final void showConfirmDialog(String message, Runnable runnable) {
        // Not cancelable, so only a button closes it: the positive button hands the runnable to
        // ActionClickListener, and the negative button has no listener and only dismisses.
        this.confirmDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setCancelable(false).setMessage(message)
                .setPositiveButton(R.string.activitybase_dialog_uiaction_button_positive, new ActionClickListener(5, runnable))
                .setNegativeButton(R.string.activitybase_dialog_uiaction_button_negative, null).create();
        confirmDialog.show();
    }

    public final void injectDependencies(Bundle bundle) {
        // The application must implement HasActivityInjector and return a non-null injector. A
        // missing interface throws RuntimeException, and a null injector throws
        // NullPointerException naming the application class.
        Application app = getApplication();
        if (app instanceof HasActivityInjector) {
            ActivityInjector activityInjector = ((HasActivityInjector) app).getInjector();
            Class<?> applicationClass = app.getClass();
            if (activityInjector != null) {
                activityInjector.inject(this);
                // Injection runs before the platform onCreate, so injected fields, including the
                // presenter, exist when the activity starts restoring its state.
                super.onCreate(bundle);
                return;
            } else {
                String canonicalName = applicationClass.getCanonicalName();
                throw new NullPointerException("%s.androidInjector() returned null".replace("%s", canonicalName));
            }
        }
        throw new RuntimeException(app.getClass().getCanonicalName() + " does not implement " + HasActivityInjector.class.getCanonicalName());
    }


    public final void showErrorDialog(String message, boolean finishOnCancel) {
        // The dialog is built once. Each call sets its message and what cancelling it does.
        if (errorDialog == null) {
            this.errorDialog = new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setCancelable(true)
                    .setTitle(R.string.activityform_dialog_error_title)
                    .setPositiveButton(R.string.common_button_ok, new DialogCancelListener(0))
                    .create();
        }
        // A fresh cancel listener on each call means the latest finishOnCancel wins. OK runs
        // DialogCancelListener type 0, which cancels the dialog, so OK also goes through this
        // listener.
        errorDialog.setOnCancelListener(new FinishOnCancelListener(this, finishOnCancel));
        // Html.fromHtml renders markup in the message; plain text shows unchanged.
        errorDialog.setMessage(Html.fromHtml(message));
        errorDialog.show();
    }

    public final void logout() {
        // Built once and reused. It is not cancelable, so its only exit is the positive button
        // (-1), which runs DialogClickListener type 2 and opens the start screen.
        if (logoutDialog == null) {
            this.logoutDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
            logoutDialog.setIndeterminate(true);
            logoutDialog.setMessage(getString(R.string.activitybase_dialog_logout_waiting));
            logoutDialog.setCancelable(false);
            logoutDialog.setButton(-1, getString(R.string.activitybase_dialog_logout_cancel_button), new DialogClickListener(this, 2));
        }
        logoutDialog.show();
        // Ending the session is asynchronous. On success, SuccessConsumer type 1 starts a second
        // end through a new AuthManager. On failure, LogoutErrorFunction type 1 clears
        // AuthManager.instance and logs.
        AuthManager authManager = AuthManager.getInstance(this);
        Consumer successConsumer = new SuccessConsumer(this, 1);
        authManager.startEndSession().thenAccept(successConsumer).exceptionally(new LogoutErrorFunction(this, 1));
    }
}
