package followup;

import app.base.ErrorHandler;

/**
 * Follow-up screen as seen by its presenter: it shows the request errors.
 */
public interface FollowUpView extends ErrorHandler {
}
