/*
 * Patient phase as Gson decodes it: its status, the process step it belongs to and whether it is
 * activated; activated defaults to false when the key is missing.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class PatientPhase {

    @SerializedName("uId")
    private String uId;

    @SerializedName("phaseStatus")
    private PhaseStatus phaseStatus;

    public final PhaseStatus getPhaseStatus() {
        return phaseStatus;
    }

    @SerializedName("processStep")
    private ProcessStep processStep;

    public final ProcessStep getProcessStep() {
        return processStep;
    }

    @SerializedName("activated")
    private boolean activated;

    public final boolean getActivated() {
        return activated;
    }

}
