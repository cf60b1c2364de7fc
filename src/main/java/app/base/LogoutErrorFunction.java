/*
 * The recovery step for a failed session end, used by logout as type 1 and by CancelDialogListener
 * as type 0. Both types do the same: they clear AuthManager.instance, log an error under the
 * screen's logTag, and return null as the recovered value.
 */
package app.base;

import android.util.Log;

import java.util.function.Function;

import app.auth.AuthManager;

public final class LogoutErrorFunction implements Function {
    public final BaseActivity activity;
    public final int type;

    public LogoutErrorFunction(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.type) {
            case 0: {
                Throwable error = (Throwable) obj;
                BaseActivity activity = this.activity;
                activity.getClass();
                AuthManager.instance = null;
                Log.e(activity.logTag, "Logout error");
                return null;
            }
            default: {
                Throwable failure = (Throwable) obj;
                BaseActivity owner = this.activity;
                owner.getClass();
                AuthManager.instance = null;
                Log.e(owner.logTag, "Logout error");
                return null;
            }
        }
    }
}
