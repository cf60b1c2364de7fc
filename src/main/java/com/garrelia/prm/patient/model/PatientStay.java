/*
 * Holds one patient stay as read from JSON by Gson. Each private field is filled by reflection
 * from the key named in its @SerializedName. The class has no setters and no constructor of its
 * own, so its values come from deserialization or from field defaults. A stay links to nested
 * Patient, Doctor, Clinic, ProcessType and SurgeryReason objects and to an array of PatientPhase
 * entries. A key missing from the JSON leaves its field at the Java default: null for objects and
 * arrays, false for booleans.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PatientStay {

    @SerializedName("uId")
    private String uId;

    @SerializedName("isActive")
    private boolean isActive;

    @SerializedName("patient")
    private Patient patient;

    @SerializedName("hasConnectedDevice")
    private boolean hasConnectedDevice;

    /**
     * This is an array, not a list. Callers of getPatientPhases must handle null when the key is
     * missing.
     */
    @SerializedName("patientPhases")
    private PatientPhase[] patientPhases;

    @SerializedName("doctor")
    private Doctor doctor;

    @SerializedName("surgeryDate")
    private Date surgeryDate;

    /**
     * All three reasons use the SurgeryReason type. Its getDisplayName falls back from name to
     * reason, and then to an empty string.
     */
    @SerializedName("hospitalizationReason")
    private SurgeryReason hospitalizationReason;

    @SerializedName("endReason")
    private SurgeryReason endReason;

    @SerializedName("followUpReason")
    private SurgeryReason followUpReason;

    @SerializedName("outingDate")
    private Date outingDate;

    @SerializedName("companionCode")
    private String companionCode;

    @SerializedName("processType")
    private ProcessType processType;

    @SerializedName("clinic")
    private Clinic clinic;

    @SerializedName("emergencySurveyCode")
    private String emergencySurveyCode;

    @SerializedName("customizableFieldParams")
    private List<CustomizableFieldParam> customizableFieldParams;

    @SerializedName("canSendMessage")
    private boolean canSendMessage;

    @SerializedName("currentAppointment")
    private PeriodicAppointment currentAppointment;

    @SerializedName("patientFollowUpStepPageVisible")
    private boolean patientFollowUpStepPageVisible;

    public String getUId() {
        return uId;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean getHasConnectedDevice() {
        return hasConnectedDevice;
    }

    public PatientPhase[] getPatientPhases() {
        return patientPhases;
    }

    public Date getSurgeryDate() {
        return surgeryDate;
    }

    public ProcessType getProcessType() { return processType; }

    public SurgeryReason getFollowUpReason() {
        return followUpReason;
    }

    public Date getOutingDate() {
        return outingDate;
    }

    public String getCompanionCode() { return companionCode; }

    public SurgeryReason getHospitalizationReason() { return hospitalizationReason; }

    public Clinic getClinic() { return clinic; }

    public Doctor getDoctor() { return doctor; }

    public String getEmergencySurveyCode() { return emergencySurveyCode; }

    /**
     * Returns the raw List type, so callers get untyped elements even though the field holds
     * CustomizableFieldParam entries.
     */
    public List getCustomizableFieldParams() { return customizableFieldParams; }

    public Patient getPatient() { return patient; }

    public boolean isCanSendMessage() { return canSendMessage; }

    public boolean isPatientFollowUpStepPageVisible() {return patientFollowUpStepPageVisible; }

}
