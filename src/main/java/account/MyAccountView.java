package account;

import app.base.ErrorHandler;

/**
 * Account screen as seen by its presenter: it shows the request errors.
 */
public interface MyAccountView extends ErrorHandler {
}
