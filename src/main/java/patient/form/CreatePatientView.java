/*
 * Marker view contract for the create-patient screen, adding nothing to ErrorHandler.
 */
package patient.form;

import app.base.ErrorHandler;

public interface CreatePatientView extends ErrorHandler {
}
