/*
 * Runs the action a confirm dialog was opened for, chosen by the mode given at construction. Mode
 * 0 deletes a patient document through the network layer; any other mode pushes survey items back
 * into a SurveyActivity. The owner and the data must match the mode, since both are cast without
 * checks.
 */
package app.document;

import android.content.DialogInterface;

import app.base.BaseActivity;
import app.network2.NetworkRequest;

import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;

import app.document.model.DocumentMetadata;

import app.request.RequestFactory2;

import app.network3.ApiEndpoint;

public class DocumentConfirmClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final Object selectedData;
    public final int selectedMode;

    public DocumentConfirmClickListener(BaseActivity owner, Object data, int mode) {
        selectedMode = mode;
        activity = owner;
        selectedData = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (selectedMode) {
            case 0:
                final DocumentActivity documentActivity = (DocumentActivity) activity;
                DocumentPresenter presenter = (DocumentPresenter) documentActivity.presenter;

                String patientDocumentId = ((DocumentMetadata)selectedData).patientDocumentId;

                // The document id is appended to the delete endpoint's URL, and two
                // DocumentResponseCallback instances on the same presenter receive the outcome.
                NetworkRequest request = RequestFactory2.create(ApiEndpoint.DELETE_PATIENT_DOCUMENT, null, null);
                request.addUrlProperty(patientDocumentId);

                request.callback = new DocumentResponseCallback(presenter, 3);
                request.resultListener = new DocumentResponseCallback(presenter, 4);

                request.execute();
                break;
            default:
                // Every mode other than 0 lands here, so the owner must be a SurveyActivity and
                // the data a SurveyItem array.
                final SurveyActivity surveyActivity = (SurveyActivity) activity;
                surveyActivity.updateItems((SurveyItem[]) selectedData);

                break;
        }

    }
}
