/*
 * Start-screen view contract, adding nothing to ErrorHandler.
 */
package app.start;

import app.base.ErrorHandler;

public interface StartView extends ErrorHandler {
}
