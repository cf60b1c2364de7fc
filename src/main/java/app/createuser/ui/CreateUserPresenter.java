/*
 * Drives the create-user wizard through numbered steps while a view is attached. Steps 0 to 3 each
 * advance by one. At step 4 the saving dialog appears and the account-creation request is sent,
 * and the step stays at 4 until CreateUserCallback sets it to 5. The view is asked to show the
 * current step on every attached call.
 */
package app.createuser.ui;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

import com.garrelia.prm.patient.manager.network.model.CreateAccountQuery;
import com.garrelia.prm.patient.model.ClinicRegister;
import com.garrelia.prm.patient.screen.createuser.CreateUserActivity;

import analytics.Analytics;
import app.request.RequestFactory2;

/** Presenter for create user activity */
public final class CreateUserPresenter extends AttachmentPresenter {

    /** Current step */
    public int step;
    /** Pending requests */
    public NetworkRequest profileRequest, createRequest;
    /** User's login */
    public String userId;
    /** Account creation query */
    public CreateAccountQuery accountQuery;
    /** Clinic object */
    public ClinicRegister clinic;

    /** Move to the next step */
    public void advance() {
        // A detached call changes nothing, so it neither advances the step nor sends a request.
        if (isAttached()) {
            if (step == 0) step = 1;
            else if (step == 1) step = 2;
            else if (step == 2) step = 3;
            else if (step == 3) step = 4;
            else if (step == 4) {
                ((CreateUserActivity) view).savingDialog.show();
                createRequest = RequestFactory2.create(ApiEndpoint.CREATE_ACCOUNT, new CreateUserCallback(this, 0), this);
                // The query travels as the request tag. The request is kept in createRequest so
                // CreateUserCancelListener can cancel it.
                createRequest.tag = accountQuery;
                createRequest.execute();
                Analytics.instance.logEvent("sign_up_end", null);
            }
            ((CreateUserActivity) view).showStep(step);
        }
    }
}
