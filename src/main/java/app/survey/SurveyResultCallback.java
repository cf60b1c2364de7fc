/*
 * Handles survey network responses for the presenter, with the branch picked by kind. Kind 0
 * stores a loaded Survey and fetches medical constants before a follow-up task; any other kind
 * handles the reply to one answer upload from submitQuestionResult. That reply dismisses the
 * loading dialog, then applies the updated items at once or, when medical instructions came back,
 * shows them in a full-width dialog whose confirm button receives the updated items. Nothing
 * happens once the presenter is detached.
 */
package app.survey;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.document.DocumentConfirmClickListener;
import app.image.ImageLoadTask;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.util.InputValidators;

import com.garrelia.prm.patient.manager.network.model.SurveyAnswerSentResult;
import com.garrelia.prm.patient.model.Survey;
import com.garrelia.prm.patient.model.SurveyItem;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;
import com.sainthilaire.prm.patient.R;

public final class SurveyResultCallback implements ResponseCallback {

    public final int kind;

    public final SurveyPresenter presenter;

    public SurveyResultCallback(SurveyPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(NetworkRequest request, Object object) {
        switch (kind) {
            case 0:
                Survey survey = (Survey) object;
                SurveyPresenter presenter = this.presenter;
                if (presenter.isAttached()) {
                    presenter.survey = survey;
                    SurveyPresenter.loadConstantsThen(presenter, new ImageLoadTask(5, this));
                }
                break;

            default:
                SurveyAnswerSentResult result = (SurveyAnswerSentResult) object;
                SurveyPresenter presenter2 = this.presenter;
                if (presenter2.isAttached()) {
                    // An empty instructions array joins to an empty string, which takes the direct
                    // updateItems path below.
                    String joinedLines = SurveyPresenter.joinLines(presenter2, result.medicalInstructions);
                    SurveyView view = (SurveyView) presenter2.view;
                    SurveyItem[] updatedItems = result.updatedItems;
                    SurveyActivity activity = (SurveyActivity) (Object) view;
                    // The loading dialog is closed before either path, so it is not left on screen
                    // over the refreshed items or the instruction dialog.
                    activity.loadingDialog.dismiss();
                    if (joinedLines == null || joinedLines.isEmpty()) {
                        activity.updateItems(updatedItems);
                    } else {
                        View view2 = activity.getLayoutInflater().inflate(R.layout.dialog_content_medical_instructions, null);
                        TextView messageTextView = (TextView) view2.findViewById(R.id.text_dialog_medical_instructions);
                        messageTextView.setText(InputValidators.toHtml(joinedLines));
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog);
                        builder.setTitle(R.string.activitysurvey_dialog_medicalinstructions_title);
                        builder.setView(view2);
                        int buttonText = R.string.activitysurvey_dialog_medicalinstructions_btn;
                        // The updated items are handed to the confirm button's listener instead of
                        // being applied here.
                        DocumentConfirmClickListener clickListener = new DocumentConfirmClickListener(activity, updatedItems, 1);
                        AlertDialog.Builder builderWithButton = builder.setPositiveButton(buttonText, clickListener);
                        activity.confirmDialog2 = builderWithButton.create();
                        activity.confirmDialog2.show();
                        // Stretch the dialog to the full screen width
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        // The window's attributes are read after show and copied first, so only
                        // width and height change.
                        params.copyFrom(activity.confirmDialog2.getWindow().getAttributes());
                        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the height
                        // fits the content.
                        params.width = -1;
                        params.height = -2;
                        activity.confirmDialog2.getWindow().setAttributes(params);
                    }
                }
                break;
        }
    }
}
