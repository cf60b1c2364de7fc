/*
 * Callback that receives an array of ClinicRegister entries once clinics are loaded.
 */
package app.legalnotice;

import com.garrelia.prm.patient.model.ClinicRegister;

public interface ClinicsCallback {
    void onClinicsLoaded(ClinicRegister[] clinicRegisterArr);
}
