/*
 * Gives one Runnable type for posted work. run reads the kind fixed at construction and performs a
 * single action on the target, such as expanding a widget, recreating an activity, saving a queue
 * to shared preferences or moving a survey to its first unanswered question. The object holds only
 * its two final fields, so every run of an instance repeats the same action.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import com.google.android.material.expandable.ExpandableWidget;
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

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function0;

/**
 * One Runnable whose action is chosen by kind. The target must be the exact type that kind's case
 * casts it to, or run throws ClassCastException. Kinds 0, 2, 5, 10, 12 and 15 were copies of
 * Material, AndroidX and Firebase internal lambdas that reach private members; app code never
 * posts them (kind 0 only by SheetSettleHelper, itself a copy of SideSheetBehavior's internals).
 * They are left out.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the action in run.
     */
    public final int kind;
    /**
     * Cast on every run to the type its kind requires.
     */
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((ExpandableWidget) this.target).setExpanded(true);
                return;
            case 3:
                // The action of a View.postDelayed call.
                ((Function0) this.target).invoke();
                return;
            case 4:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            case 6:
                ((OnBackPressedDispatcher) this.target).onBackPressed();
                return;
            case 7: {
                // The presenter's view must be a BaseActivity. The dialog is stored on the
                // activity's progressDialog field and shown before the pending request executes,
                // so it is visible while the request runs.
                AttachmentPresenter presenter = (AttachmentPresenter) this.target;
                BaseActivity activity = (BaseActivity) presenter.view;
                activity.getClass();
                ProgressDialog dialog = new ProgressDialog(activity, R.style.AppTheme_Dialog);
                activity.progressDialog = dialog;
                // The dialog is not cancelable, so back presses do not dismiss it. Its negative
                // button (-2, BUTTON_NEGATIVE) is handled by DialogClickListener kind 3.
                dialog.setCancelable(false);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setMessage(activity.getString(R.string.activitybase_dialog_patientstay_changing));
                activity.progressDialog.setButton(-2, activity.getString(R.string.activitybase_dialog_patientstay_btn), new DialogClickListener(activity, 3));
                activity.progressDialog.show();
                presenter.pendingRequest.execute();
                return;
            }
            case 8:
                ((Runnable) this.target).run();
                return;
            case 9: {
                int initialTabIndex = DashboardActivity.initialTabIndex;
                ((ObjectAnimator) this.target).start();
                return;
            }
            case 11: {
                // Does nothing once the presenter has detached from its view.
                SurveyPresenter presenter = ((SurveyAnalysisCallback) this.target).presenter;
                if (presenter.isAttached()) {
                    ((SurveyActivity) ((SurveyView) presenter.view)).refreshState();
                    SurveyView view = (SurveyView) presenter.view;
                    // Move to the first question that has no selected option
                    SurveyItem[] items = presenter.survey.getItems();
                    int length = items.length;
                    // Counts the leading items that have a selected option and stops at the first
                    // item without one. For example, with items 0 and 1 answered and item 2 not,
                    // the count is 2. If every item is answered, the count equals the item count.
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
                    ((SurveyActivity) view).viewPager.setCurrentItem(answeredCount, false);
                    return;
                }
                return;
            }
            case 13: {
                // Recreates the activity unless it is already finishing.
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    activity.recreate();
                }
                return;
            }
            case 14: {
                ReportManager manager = (ReportManager) this.target;
                // Holds the deque's monitor while iterating, so code synchronizing on the same
                // deque cannot change it mid-join.
                synchronized ((ArrayDeque) manager.secondary) {
                    SharedPreferences.Editor editor = ((SharedPreferences) manager.primary).edit();
                    String key = (String) manager.tertiary;
                    // Each entry is followed by the separator held in quaternary, including the
                    // last. For example, entries "a" and "b" with ";" give "a;b;".
                    StringBuilder builder = new StringBuilder();
                    for (String entry : (ArrayDeque<String>) manager.secondary) {
                        builder.append(entry);
                        builder.append((String) manager.quaternary);
                    }
                    // commit writes synchronously under the key held in tertiary.
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            }
            default: {
                LoginFragment fragment = (LoginFragment) this.target;
                // Acts only while pendingConnect is set. It shows a toast, switches the
                // AuthManager base URL, then reloads the clinic list through the hosting activity
                // with a forced reload flag.
                if (fragment.pendingConnect) {
                    Toast.makeText(fragment.getActivity(), "Long press with two fingers detected!", Toast.LENGTH_SHORT).show();
                    AuthManager.requireInstance().setBaseUrl("https://demo.patient-portal.example");
                    ((AuthenticateActivity) fragment.clinicSpinnerHost).loadClinicList(fragment, fragment.clinicSpinner, true);
                    return;
                }
                return;
            }
        }
    }
}
