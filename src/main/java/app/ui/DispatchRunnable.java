package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentDialog;
import androidx.activity.OnBackPressedDispatcher;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewKt;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.sidesheet.SideSheetBehavior;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.model.SurveyOption;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.dashboard.DashboardActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.sainthilaire.prm.patient.R;

import app.auth.AuthManager;
import app.auth.ReportManager;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.base.DialogClickListener;
import app.legalnotice.LoginFragment;
import app.survey.SurveyAnalysisCallback;
import app.survey.SurveyPresenter;
import app.survey.SurveyView;

import common.ChartBinder;
import common.DropdownHelper;
import common.Expandable;

import callbacks.IndexedCallback;

import messaging.IntentTask;

import java.util.ArrayDeque;

/**
 * One Runnable whose action is chosen by kind. The target must be the exact type that kind's case
 * casts it to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SheetSettleHelper helper = (SheetSettleHelper) this.target;
                // The flag is cleared before anything else so the postSettle call below can post
                // again. If it were cleared afterwards, that repost would be skipped as a
                // duplicate.
                helper.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) helper.behavior;
                ViewDragHelper dragHelper = behavior.i;
                // While the drag helper is still settling, the helper reposts itself for the next
                // animation frame with the same state. Once settling ends, behavior.a runs only
                // when h is 2.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    helper.postSettle(helper.state);
                    return;
                } else if (behavior.h == 2) {
                    behavior.a(helper.state);
                    return;
                } else {
                    return;
                }
            }
            case 1:
                ((Expandable) this.target).setExpanded(true);
                return;
            case 2: {
                DropdownHelper helper = (DropdownHelper) this.target;
                // The popup visibility is pushed to the helper and also recorded in
                // lastPopupShowing.
                boolean popupShowing = helper.dropdown.isPopupShowing();
                helper.setPopupVisible(popupShowing);
                helper.lastPopupShowing = popupShowing;
                return;
            }
            case 3:
                ViewKt.a((functions.Action) this.target);
                return;
            case 4:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            case 5:
                ComponentDialog.a((ComponentDialog) this.target);
                return;
            case 6:
                ((OnBackPressedDispatcher) this.target).onBackPressed();
                return;
            case 7: {
                AttachmentPresenter presenter = (AttachmentPresenter) this.target;
                BaseActivity activity = (BaseActivity) presenter.view;
                activity.getClass();
                // The dialog cannot be cancelled, so the negative button (-2 is
                // DialogInterface.BUTTON_NEGATIVE) is the only user exit.
                ProgressDialog dialog = new ProgressDialog(activity, R.style.AppTheme_Dialog);
                activity.progressDialog = dialog;
                dialog.setCancelable(false);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setMessage(activity.getString(R.string.activitybase_dialog_patientstay_changing));
                activity.progressDialog.setButton(-2, activity.getString(R.string.activitybase_dialog_patientstay_btn), new DialogClickListener(activity, 3));
                activity.progressDialog.show();
                // The pending request starts only after the dialog is showing.
                presenter.pendingRequest.execute();
                return;
            }
            case 8:
                ((runner.Runner) this.target).run();
                return;
            case 9: {
                int initialTabIndex = DashboardActivity.initialTabIndex;
                ((ObjectAnimator) this.target).start();
                return;
            }
            case 10: {
                IndexedCallback callback = (IndexedCallback) this.target;
                callback.getClass();
                ChartBinder binder = new ChartBinder(6, callback);
                ((store.Registry) callback.dispatcher).register(binder);
                return;
            }
            case 11: {
                SurveyPresenter presenter = ((SurveyAnalysisCallback) this.target).presenter;
                if (presenter.isReady()) {
                    ((SurveyActivity) ((SurveyView) presenter.view)).refreshState();
                    SurveyView view = (SurveyView) presenter.view;
                    // Move to the first question that has no selected option
                    SurveyItem[] items = presenter.survey.getItems();
                    int length = items.length;
                    int index = 0;
                    int answeredCount = 0;
                    nextItem:
                    while (index < length) {
                        SurveyOption[] options = items[index].getOptions();
                        for (SurveyOption option : options) {
                            if (option.isSelected()) {
                                answeredCount++;
                                index++;
                                continue nextItem;
                            }
                        }
                        break;
                    }
                    ((SurveyActivity) view).pager.setCurrentItem(answeredCount, false);
                    return;
                }
                return;
            }
            case 12:
                Carousel.a((Carousel) this.target);
                return;
            case 13:
                ActivityCompat.a((Activity) this.target);
                return;
            case 14: {
                ReportManager manager = (ReportManager) this.target;
                // Iteration holds the deque's monitor, so code that changes this deque must lock
                // the same object.
                synchronized ((ArrayDeque) manager.secondary) {
                    SharedPreferences.Editor editor = ((SharedPreferences) manager.primary).edit();
                    String key = (String) manager.tertiary;
                    StringBuilder builder = new StringBuilder();
                    // Every entry is followed by the separator, including the last. With entries
                    // "a" and "b" and separator ";", the result is "a;b;".
                    for (String entry : (ArrayDeque<String>) manager.secondary) {
                        builder.append(entry);
                        builder.append((String) manager.separator);
                    }
                    // commit() writes synchronously on this thread.
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            }
            case 15: {
                IntentTask task = (IntentTask) this.target;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + task.intent.getAction() + " Releasing WakeLock.");
                // The task is completed with null so anything waiting on it is released after the
                // timeout.
                task.completionSource.complete(null);
                return;
            }
            default: {
                LoginFragment fragment = (LoginFragment) this.target;
                // Acts only when pendingConnect is set. The base URL is replaced before the clinic
                // list reloads, so the list comes from the new server.
                if (fragment.pendingConnect) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(fragment.getActivity(), "Long press with two fingers detected!", 0).show();
                    AuthManager.requireInstance().setBaseUrl("https://demo.patient-portal.example");
                    ((AuthenticateActivity) fragment.clinicSpinnerHost).loadClinicList(fragment, fragment.clinicSpinner, true);
                    return;
                }
                return;
            }
        }
    }
}
