/*
 * Declares an interface that adds no members to ErrorHandler.
 */
package app.patient.ui;

import app.base.ErrorHandler;

public interface ConstantListener extends ErrorHandler {

}
