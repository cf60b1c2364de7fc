/*
 * One Consumer whose accept routes on the kind fixed at construction and casts the stored target
 * to the type that kind expects, so a wrong kind and target pair fails with ClassCastException
 * only when accept runs. Kind 0 forwards a Location to an androidx Consumer. Kind 1 ignores its
 * argument and ends the session from the presenter's screen. Every other kind takes a
 * TokenResponse and resumes sign-in on an AuthenticateActivity.
 */
package app.dispatch;

import android.app.Dialog;
import android.location.Location;
import android.util.Log;

import net.openid.appauth.TokenResponse;

import com.garrelia.prm.patient.screen.authentication.AuthenticateActivity;
import com.sainthilaire.prm.patient.R;

import app.base.AttachmentPresenter;
import app.base.BaseActivity;

import app.auth.AuthManager;
import app.auth2.AuthenticationFlow;

import app.start.StartPresenter;

import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public DispatchConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object) {
        Object receiver = this.target;
        switch (this.kind) {
            case 0: {
                ((androidx.core.util.Consumer) receiver).accept((Location) object);
                return;
            }
            case 1: {
                AttachmentPresenter presenter = (AttachmentPresenter) receiver;
                // Skipped once the presenter is detached, because its view is cast to BaseActivity
                // and used for navigation.
                if (presenter.isAttached()) {
                    BaseActivity activity = (BaseActivity) presenter.view;
                    Dialog logoutDialog = activity.logoutDialog;
                    if (logoutDialog != null) {
                        logoutDialog.dismiss();
                    }
                    AuthManager.instance = null;
                    StartPresenter.openStartActivity(activity);
                }
                return;
            }
            default: {
                TokenResponse result = (TokenResponse) object;
                String fragmentTag = AuthenticateActivity.ACCOUNT_FRAGMENT_TAG;
                AuthenticateActivity activity = (AuthenticateActivity) receiver;
                // The waiting message and hidden keyboard come before the presenter, which must be
                // an AuthenticationFlow, starts authenticating.
                activity.showWaitingMessage(R.string.activitylogin_dialog_login_waiting);
                activity.hideKeyboard();
                ((AuthenticationFlow) activity.presenter).performAuthenticateProcess();
                Log.d("com.garrelia.prm.patient.screen.authentication.AuthenticateActivity", result.toString());
                return;
            }
        }
    }
}
