/*
 * Serves several dialog buttons at once: type selects the action, and target must be the object
 * that action expects, so a mismatched pair throws ClassCastException on click. The actions start
 * the emergency survey request, search market: links for a file explorer, open this app's system
 * settings page, clear stored preferences and two user directories before logging out, or log out
 * from the legal notice screen.
 */
package app.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garrelia.prm.patient.model.UserProfile;
import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.garrelia.prm.patient.screen.setting.SettingActivity;
import com.sainthilaire.prm.patient.R;

import analytics.Analytics;
import app.request.RequestFactory2;

import app.chart.ChartBinder;
import app.auth.AppPreferences;
import app.auth.ReportManager;
import app.legalnotice.ActivityReference;
import app.legalnotice.LegalNoticeFragment;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.notification.settings.PresenterViewModel;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int type;
    /**
     * Its required type depends on type: DrawerActivity for 0, AttachmentPresenter for 1, any
     * Activity for 2, SettingActivity for 3, and LegalNoticeFragment for every other value.
     */
    public final Object target;

    public DialogActionListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        switch (type) {
            case 0: {
                DrawerActivity drawerActivity = (DrawerActivity) this.target;
                // The progress dialog goes up before the request is created; storing the request
                // in surveyTask keeps a handle on it after execute returns.
                drawerActivity.surveyProgressDialog.show();
                NetworkRequest request = RequestFactory2.create(ApiEndpoint.GET_EMERGENCY_SURVEY_TASK, new ChartBinder(1, drawerActivity), drawerActivity.presenter);
                drawerActivity.surveyTask = request;
                request.execute();
                return;
            }
            case 1: {
                AttachmentPresenter attachmentPresenter = (AttachmentPresenter) this.target;
                // Needs an app that handles market: links. When none exists, the
                // ActivityNotFoundException is logged to Analytics and the message appears in the
                // screen's shared error dialog.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=file+explorer"));
                try {
                    // The presenter's view must be a BaseActivity.
                    BaseActivity activity = (BaseActivity) attachmentPresenter.view;
                    activity.getClass();

                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Analytics.logException(e);
                    ((BaseActivity) attachmentPresenter.view).showMessage(R.string.common_error_no_market);
                    return;
                }
            }
            case 2: {
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Activity activity = (Activity) this.target;
                // The package scheme with this app's package name opens the details page for this
                // app only.
                settingsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(settingsIntent);
                return;
            }
            case 3: {
                String tag = SettingActivity.SETTING_FRAGMENT_TAG;
                // The target must be a SettingActivity.
                BaseActivity baseActivity = (SettingActivity) this.target;
                PresenterViewModel presenterViewModel = (PresenterViewModel) baseActivity.presenter;
                // getClass requires a presenter, and the cast that follows throws if the shared
                // ReportManager holds no UserProfile; both checks come before any data is removed.
                presenterViewModel.getClass();
                ((UserProfile) ReportManager.getOrCreateSharedInstance().primary).getClass();
                // Preferences and user directories 4 and 9 are removed before logout starts, so
                // they are gone even if the session end later fails.
                AppPreferences.getInstance().clear();
                ReportManager instance = ReportManager.getInstance();
                ReportManager.deleteRecursively(instance.getUserDir(4));
                ReportManager.deleteRecursively(instance.getUserDir(9));
                baseActivity.logout();
                return;
            }
            default: {
                // Every type other than 0 to 3 lands here, so target must be a
                // LegalNoticeFragment. Its listener must be an AuthenticateActivity, and a null
                // listener makes the click do nothing.
                ActivityReference activityReference = ((LegalNoticeFragment) this.target).listener;
                if (activityReference != null) {
                    ((AuthenticateActivity) activityReference).logout();
                }
                return;
            }
        }
    }
}
