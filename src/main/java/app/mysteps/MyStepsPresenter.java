/*
 * Holds the steps screen's request handles, its current tab and its paging numbers, and starts the
 * list request. loadSteps sends the patient, the tab and the page to the list endpoint, and
 * ListResponseCallback writes the returned paging numbers back here. MyStepsCallback stores and
 * reads the update request handle.
 */
package app.mysteps;

import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;

import app.auth.ReportManager;
import app.base.AttachmentPresenter;
import app.mysteps2.StepsListFragment;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

/**
 * My Steps presenter
 */
public final class MyStepsPresenter extends AttachmentPresenter {

    public NetworkRequest listCall;
    public NetworkRequest stepItemCall;
    public NetworkRequest updateStepsCall;
    public NetworkRequest typesCall;

    public TabTag tab;

    // Pagination
    public int page;
    public int totalItemsCount;
    public int pageSize;

    @Override
    public final void detach() {

        // Only listCall is cancelled before the view reference is dropped.
        final NetworkRequest listRequest = this.listCall;

        if (listRequest != null) {
            listRequest.cancel();
        }

        this.view = null;
    }

    public final void loadSteps(boolean append) {

        final NetworkRequest request = this.listCall;

        // A new list request starts only when none is running, so a second call during a load is
        // ignored rather than queued. The page sent is the current value of page, which this
        // method does not change.
        if (!(request != null && request.running)) {
            // Call
            final String patientUid =
                    ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
            final boolean historical = tab == TabTag.TAB_TAG_HISTORIC;
            final int page = this.page;

            final NetworkRequest listRequest = new NetworkRequest(ApiEndpoint.GET_STEPS_LIST);
            listRequest.addUrlProperty(patientUid);
            listRequest.addUrlProperty(historical);
            listRequest.addUrlProperty(page);

            this.listCall = listRequest;

            listRequest.resultListener = this;
            // Callback
            listRequest.callback = new ListResponseCallback(this, append);
            listRequest.execute();

            if (isAttached()) {
                MyStepsActivity screen = (MyStepsActivity) this.view;

                final StepsListFragment fragment = (StepsListFragment)
                        screen.getSupportFragmentManager().findFragmentByTag(StepsListFragment.class.getName());

                // The header is shown while the request runs, and ListResponseCallback hides it
                // again.
                fragment.setHeaderVisible(true);
            }
        }
    }
}
