package course;

import app.base.ErrorHandler;

/**
 * Course screen as seen by its presenter: it shows the request errors.
 */
public interface CourseView extends ErrorHandler {
}
