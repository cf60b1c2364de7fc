package app.action;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.screen.start.StartActivity;

import app.auth.AppPreferences;
import app.base.AttachmentPresenter;
import app.base.BaseActivity;
import app.base.DrawerActivity;
import app.start.StartPresenter;

/**
 * Dialog button listener picked by kind. 0 to 4: the cancel button of a screen's progress dialog
 * (legal notice, constant, messaging, course, create patient), target the BaseActivity. 5: runs
 * the Runnable target. 6: cancels the emergency survey request of a DrawerActivity. 7: the OK of
 * an information dialog, which only closes it. 8: cancels a settings web page (a Fragment) and
 * leaves it. 9: removes the StartActivity's stored account.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                BaseActivity activity = (BaseActivity) target;
                AttachmentPresenter presenter = activity.presenter;
                // The request being waited for is dropped, then the screen closes its dialog.
                if (presenter != null && presenter.pendingRequest != null) {
                    presenter.pendingRequest.cancel();
                }
                activity.refreshUi();
                return;
            }
            case 5:
                ((Runnable) target).run();
                return;
            case 6: {
                DrawerActivity drawerActivity = (DrawerActivity) target;
                if (drawerActivity.surveyTask != null) {
                    drawerActivity.surveyTask.cancel();
                    drawerActivity.surveyTask = null;
                }
                drawerActivity.surveyProgressDialog.dismiss();
                return;
            }
            case 8: {
                dialog.dismiss();
                ((Fragment) target).requireActivity().onBackPressed();
                return;
            }
            case 9: {
                StartActivity activity = (StartActivity) target;
                activity.removeStoredTokens();
                StartPresenter presenter = activity.presenter;
                if (presenter.account != null) {
                    AppPreferences.getInstance().removeAccount(presenter.account);
                    presenter.account = null;
                }
                // Without an account, the start screen offers the login buttons again.
                activity.accountItemLayout.setVisibility(View.GONE);
                activity.loginButtonsLayout.setVisibility(View.VISIBLE);
                return;
            }
            default:
                dialog.dismiss();
                return;
        }
    }
}
