/*
 * Receives the data for one appointment step: the appointment itself, the lists of doctors,
 * reasons, protocols, appointment types and field parameters, and settings for creating several
 * appointments. Getters return what Gson read. Three setters let callers overwrite the count, the
 * spacing and the multiple-creation flag. patientStayUId and hasCompletedTasks have no accessors
 * here.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.garrelia.prm.patient.model.MyStepsAppointmentFieldParams;
import com.garrelia.prm.patient.model.MyStepsAppointmentReasons;
import com.garrelia.prm.patient.model.MyStepsAppointmentType;
import com.garrelia.prm.patient.model.MyStepsDoctor;
import com.garrelia.prm.patient.model.MyStepsFollowUpReasons;
import com.garrelia.prm.patient.model.MyStepsHospitalizationReasons;
import com.garrelia.prm.patient.model.MyStepsMedicationProtocols;

import java.util.List;

public class MyStepItemResponse {

    @SerializedName("appointment")
    private MyStepsAppointement appointment;

    @SerializedName("doctors")
    private List<MyStepsDoctor> doctors;

    /**
     * A boxed Boolean, so it is null when the key is missing. Unboxing getCreationMode without a
     * check would then throw.
     */
    @SerializedName("creationMode")
    private Boolean creationMode;

    @SerializedName("followUpReasons")
    private List<MyStepsFollowUpReasons> followUpReasons;

    @SerializedName("medicationProtocols")
    private List<MyStepsMedicationProtocols> medicationProtocols;

    @SerializedName("appointmentTypes")
    private List<MyStepsAppointmentType> appointmentTypes;

    @SerializedName("appointmentReasons")
    private List<MyStepsAppointmentReasons> appointmentReasons;

    @SerializedName("hospitalizationReasons")
    private List<MyStepsHospitalizationReasons> hospitalizationReasons;

    @SerializedName("appointmentFieldParams")
    private List<MyStepsAppointmentFieldParams> appointmentFieldParams;

    /**
     * Has a setter but no getter, so its value can only be changed here, not read back.
     */
    @SerializedName("createMultipleAppointments")
    private boolean createMultipleAppointments;

    /**
     * Both ints default to 0 when their keys are missing.
     */
    @SerializedName("appointmentSpacingDays")
    private int appointmentSpacingDays;

    @SerializedName("appointmentCount")
    private int appointmentCount;

    @SerializedName("patientStayUId")
    private String patientStayUId;

    @SerializedName("hasCompletedTasks")
    private boolean hasCompletedTasks;

    public final MyStepsAppointement getAppointment() {
        return appointment;
    }

    public final int getAppointmentCount() {
        return appointmentCount;
    }

    /**
     * List getters return raw List types and the stored lists themselves, or null when a key was
     * missing. Callers must cast the elements.
     */
    public final List getAppointmentFieldParams() {
        return appointmentFieldParams;
    }

    public final List getAppointmentReasons() {
        return appointmentReasons;
    }

    public final int getAppointmentSpacingDays() {
        return appointmentSpacingDays;
    }

    public final List getAppointmentTypes() {
        return appointmentTypes;
    }

    public final Boolean getCreationMode() {
        return creationMode;
    }

    public final List getDoctors() {
        return doctors;
    }

    public final List getFollowUpReasons() {
        return followUpReasons;
    }

    public final List getHospitalizationReasons() {
        return hospitalizationReasons;
    }

    public final List getMedicationProtocols() {
        return medicationProtocols;
    }

    /**
     * The setters change only this response object.
     */
    public final void setAppointmentCount(int appointmentCount) {
        this.appointmentCount = appointmentCount;
    }

    public final void setAppointmentSpacingDays(int appointmentSpacingDays) {
        this.appointmentSpacingDays = appointmentSpacingDays;
    }

    public final void setCreateMultipleAppointments(boolean createMultipleAppointments) {
        this.createMultipleAppointments = createMultipleAppointments;
    }

}
