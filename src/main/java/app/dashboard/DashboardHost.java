/*
 * Marks the dashboard's view as an ErrorHandler without adding any methods.
 */
package app.dashboard;

import app.base.ErrorHandler;

public interface DashboardHost extends ErrorHandler {
}
