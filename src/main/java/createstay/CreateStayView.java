package createstay;

import app.base.ErrorHandler;

/**
 * Adds nothing to ErrorHandler and only types the create-stay presenter's view.
 */
public interface CreateStayView extends ErrorHandler {
}
