/*
 * Handles two kinds of network response for the survey presenter, with the branch picked by the
 * kind value given at construction. Kind 0 receives a Survey, stores it on the presenter and
 * fetches medical constants before running a follow-up task. Any other kind receives an analysis
 * result and shows its important and information messages as the survey's end message.
 */
package app.survey;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.ui.DispatchRunnable;

import com.garrelia.prm.patient.model.AnalysisSurveyResult;
import com.garrelia.prm.patient.model.Survey;
import com.garrelia.prm.patient.screen.survey.SurveyActivity;

public final class SurveyAnalysisCallback implements ResponseCallback {

    /**
     * Selects the branch in onResponse: 0 casts the response to Survey, any other value to
     * AnalysisSurveyResult.
     */
    public final int kind;

    public final SurveyPresenter presenter;

    public SurveyAnalysisCallback(SurveyPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void onResponse(NetworkRequest request, Object object) {
        switch (kind) {
            case 0:
                Survey survey = (Survey) object;
                SurveyPresenter presenter = this.presenter;
                // A response that arrives after detach is dropped, since the presenter no longer
                // has a view.
                if (presenter.isAttached()) {
                    presenter.survey = survey;
                    SurveyPresenter.loadConstantsThen(presenter, new DispatchRunnable(11, this));
                }
                break;

            default:
                AnalysisSurveyResult result = (AnalysisSurveyResult) object;
                SurveyPresenter presenter2 = this.presenter;
                if (presenter2.isAttached()) {
                    // Each message array becomes one newline-separated string, so both arrays must
                    // be non-null.
                    String joinedLines = SurveyPresenter.joinLines(presenter2, result.importantMessages);
                    String joinedLines2 = SurveyPresenter.joinLines(presenter2, result.informationMessages);
                    ((SurveyActivity) (Object) ((SurveyView) presenter2.view)).showEndMessage(joinedLines, joinedLines2);
                }
                break;
        }
    }
}
