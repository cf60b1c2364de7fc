/*
 * View type for the survey screen; it adds nothing to ErrorHandler.
 */
package app.survey;

import app.base.ErrorHandler;

public interface SurveyView extends ErrorHandler {
}
