/*
 * Handles the outcome of the create-patient request for the presenter. onResponse takes a Patient,
 * closes the loading dialog, shows a toast and finishes the activity with RESULT_OK and the
 * patient's id. onResult closes the dialog, re-enables the save button and then passes the result
 * to the presenter. Both touch the UI only while the presenter is attached.
 */
package patient.form;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.screen.createpatient.CreatePatientActivity;
import com.sainthilaire.prm.patient.R;

public final class CreatePatientResultListener implements ResponseCallback, ResultListener {
    public final CreatePatientPresenter presenter;

    public CreatePatientResultListener(CreatePatientPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        Patient patient = (Patient) result;
        CreatePatientPresenter presenter = this.presenter;
        // A detached presenter means the response is dropped with no further action.
        if (presenter.isAttached()) {
            CreatePatientView view = (CreatePatientView) presenter.view;
            String uniqueId = patient.getUId();
            CreatePatientActivity activity = (CreatePatientActivity) view;
            activity.loadingDialog.dismiss();
            Toast.makeText(activity, R.string.activitycreatepatient_toast_patient_created,
                    Toast.LENGTH_SHORT).show();
            Intent resultIntent = new Intent();
            // The new patient's id goes back to the starting activity under this extra key.
            resultIntent.putExtra("RESULT_DATA_PATIENT_UID", uniqueId);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient client) {
        CreatePatientPresenter presenter = this.presenter;
        if (presenter.isAttached()) {
            CreatePatientActivity activity = (CreatePatientActivity) presenter.view;
            activity.loadingDialog.dismiss();
            activity.findViewById(R.id.button_create_patient_button_save).setEnabled(true);
        }
        // The presenter is told of the result even when detached, unlike the UI steps above.
        presenter.onResult(request, client);
    }
}
