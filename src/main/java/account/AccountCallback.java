package account;

import android.widget.Toast;

import com.garrelia.prm.patient.screen.myaccount.MyAccountActivity;
import com.sainthilaire.prm.patient.R;

import app.myaccount.MyAccountPresenter;
import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

/**
 * Outcome of a password change: both outcomes close the progress dialog; a success also leaves
 * the change-password form and says so, a failure is shown by the presenter.
 */
public final class AccountCallback implements ResponseCallback, ResultListener {

    public final MyAccountPresenter presenter;

    public AccountCallback(MyAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        if (presenter.isAttached()) {
            MyAccountActivity activity = (MyAccountActivity) presenter.view;
            activity.refreshUi();
            activity.getSupportFragmentManager().popBackStack();
            Toast.makeText(activity, R.string.myaccount_password_changed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(NetworkRequest networkRequest, NetworkClient networkClient) {
        if (presenter.isAttached()) {
            ((MyAccountActivity) presenter.view).refreshUi();
        }
        presenter.onResult(networkRequest, networkClient);
    }
}
