/*
 * Names the view that HelpPresenter drives; it adds nothing beyond ErrorHandler.
 */
package app.help;

import app.base.ErrorHandler;

public interface HelpHost extends ErrorHandler {}
