/*
 * Field codes for the appointment form, each with one number used both by Gson through
 * @SerializedName and by getValue; the key "11" decodes to DOCTOR, and DOCTOR.getValue() returns
 * 11. A number with no matching constant decodes to null.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public enum MyStepsAppointementType implements CustomIntEnum {

    @SerializedName("1")
    PROGRAMMATION_BLOC(1),
    @SerializedName("2")
    DATE(2),
    @SerializedName("3")
    HOUR(3),
    @SerializedName("4")
    HOSPITALIZATION_REASONS(4),
    @SerializedName("5")
    FOLLOWUP_REASONS(5),
    @SerializedName("6")
    MEDICATION_PROTOCOLS(6),
    @SerializedName("7")
    COMMENTAIRE(7),
    @SerializedName("8")
    APPOINTMENT_REASONS(8),
    @SerializedName("9")
    VALIDATION_BEFORE(9),
    @SerializedName("10")
    APPOINTEMENT_PLACE(10),
    @SerializedName("11")
    DOCTOR(11),
    ;

    private final int value;

    MyStepsAppointementType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }

}
