package settings;

import app.base.ErrorHandler;

/**
 * Settings screen as seen by its presenter: it shows the request errors.
 */
public interface SettingsView extends ErrorHandler {
}
