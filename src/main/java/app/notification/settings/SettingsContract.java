package app.notification.settings;

import app.base.ErrorHandler;

/**
 * Declares no members of its own beyond those of ErrorHandler.
 */
public interface SettingsContract extends ErrorHandler {
}
