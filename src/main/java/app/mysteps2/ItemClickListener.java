/*
 * Serves two kinds of dropdown. With index 0 it reacts to an appointment type picked on the step
 * form, and the listener must then be a StepItemFragment. With any other index it handles a
 * suggestion picked in a DynamicSingleSelectionItem. A listener of the wrong type throws
 * ClassCastException. A type pick clears the built form and requests the creation data for that
 * type through the presenter's shared stepItemCall slot.
 */
package app.mysteps2;

import android.view.View;
import android.widget.AdapterView;

import com.garrelia.prm.patient.manager.network.model.DynamicListItemResponse;
import com.garrelia.prm.patient.model.MyStepsAppointmentType;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.mysteps.MyStepsActivity;

import app.auth.ReportManager;
import app.form3.DynamicSingleSelectionItem;
import app.mysteps.MyStepsCallback;
import app.mysteps.MyStepsPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int index;
    public final View.OnClickListener listener;

    public ItemClickListener(final View.OnClickListener listener, final int index) {
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (index) {
            case 0:
                ((StepItemFragment)listener).formLayout.removeAllViews();

                // The type is read from the input's own adapter at the clicked position.
                MyStepsAppointmentType appointmentType = (MyStepsAppointmentType)((StepItemFragment)listener).appointmentTypeInput.getAdapter().getItem(position);
                MyStepsPresenter presenter = (MyStepsPresenter)((MyStepsActivity)((StepItemFragment)listener).host).presenter;
                String typeUid = appointmentType.getUId();
                NetworkRequest call = presenter.stepItemCall;
                // only start a new request when none is running
                if (call == null || !call.running) {
                    String stayId = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getUId();
                    NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_CREATE_STEPS);
                    // The stay uid and then the type uid, in that order, form the request URL.
                    request.addUrlProperty(stayId);
                    request.addUrlProperty(typeUid);
                    presenter.stepItemCall = request;
                    request.resultListener = presenter;
                    request.callback = new MyStepsCallback(presenter, 3);
                    request.execute();
                    if (presenter.isAttached()) {
                        ((MyStepsActivity) presenter.view).showProgress();
                    }
                }
                break;
            default:
                // Picking a suggestion hides the message, disables search, drops the remaining
                // suggestions and stores the chosen entry's code in the option holding the
                // selection.
                DynamicSingleSelectionItem provider = (DynamicSingleSelectionItem)listener;
                // The position indexes provider.adapter.items directly, so that list must match
                // the entries the dropdown shows.
                DynamicListItemResponse item = (DynamicListItemResponse) provider.adapter.items.get(position);
                provider.messageView.setVisibility(View.GONE);
                provider.searchButton.setEnabled(false);
                provider.clearSuggestions();
                provider.item.getOptions()[0].setOptionValue(item.getCode());
        }

    }


}
