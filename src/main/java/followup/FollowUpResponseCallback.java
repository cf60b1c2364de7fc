/*
 * Turns the result of one follow-up request into a call on the matching page of
 * FollowUpListActivity. The page is picked by kind, and the presenter's attachment decides whether
 * anything is shown at all. Array results are copied into a new ArrayList, and a null array
 * becomes an empty list, so a list page always receives a list.
 */
package followup;

import com.garrelia.prm.patient.model.ConstantJSDatas;
import com.garrelia.prm.patient.model.ConstantStatisticValue;
import com.garrelia.prm.patient.model.PeriodicAppointment;
import com.garrelia.prm.patient.model.Task;
import com.garrelia.prm.patient.screen.followup.FollowUpListActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Delivers one follow-up response to the screen, chosen by kind: 0 appointment history, 1
 * constants statistics, 2 archived surveys, 3 the values of one constant, opened as a chart.
 */
public final class FollowUpResponseCallback implements ResponseCallback {

    public final FollowUpPresenter presenter;
    public final int kind;
    /** Icon of the constant whose values are loaded (kind 3). */
    public final String iconPath;

    /**
     * Kinds 0 to 2 show lists and need no icon, so it stays null.
     */
    public FollowUpResponseCallback(FollowUpPresenter presenter, int kind) {
        this(presenter, kind, null);
    }

    public FollowUpResponseCallback(FollowUpPresenter presenter, int kind, String iconPath) {
        this.presenter = presenter;
        this.kind = kind;
        this.iconPath = iconPath;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        // A response that arrives after the screen has gone is dropped here. detach clears the
        // presenter's view, which the cast below reads.
        if (!presenter.isAttached()) {
            return;
        }
        FollowUpListActivity activity = (FollowUpListActivity) presenter.view;
        switch (kind) {
            case 0: {
                // Arrays.asList wraps the array and new ArrayList copies it into a list that can
                // grow. A null array gives an empty ArrayList instead of a null list.
                PeriodicAppointment[] appointments = (PeriodicAppointment[]) obj;
                activity.chartPresenter.showAppointments(appointments == null
                        ? new ArrayList() : new ArrayList(Arrays.asList(appointments)));
                break;
            }
            case 1: {
                ConstantStatisticValue[] constants = (ConstantStatisticValue[]) obj;
                activity.followUpAdapter.showConstants(constants == null
                        ? new ArrayList() : new ArrayList(Arrays.asList(constants)));
                break;
            }
            case 2: {
                Task[] surveys = (Task[]) obj;
                activity.surveyAdapter.showSurveys(surveys == null
                        ? new ArrayList() : new ArrayList(Arrays.asList(surveys)));
                break;
            }
            // Any kind other than 0 to 2 opens the chart. A null result, or a constants page with
            // no listener, shows nothing.
            default:
                if (obj != null && activity.followUpAdapter.listener != null) {
                    activity.followUpAdapter.listener.showChart((ConstantJSDatas) obj, iconPath);
                }
                break;
        }
    }
}
