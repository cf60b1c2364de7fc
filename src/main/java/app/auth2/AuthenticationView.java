/*
 * Marks the authentication screen's view contract, adding nothing beyond ErrorHandler.
 */
package app.auth2;

import app.base.ErrorHandler;

public interface AuthenticationView  extends ErrorHandler {}
