/*
 * Create-user view contract, adding nothing beyond ErrorHandler.
 */
package app.createuser.ui;

import app.base.ErrorHandler;

public interface CreateUserView extends ErrorHandler {}
