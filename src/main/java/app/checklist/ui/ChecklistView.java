/*
 * Marker view interface for the checklist screen; it adds nothing to ErrorHandler.
 */
package app.checklist.ui;

import app.base.ErrorHandler;

public interface ChecklistView extends ErrorHandler {
}
