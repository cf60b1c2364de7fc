/*
 * Adds no members; document callbacks are simply typed as ErrorHandler.
 */
package app.document;

import app.base.ErrorHandler;

public interface DocumentCallback extends ErrorHandler {
}
