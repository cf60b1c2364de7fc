/*
 * Appointment status codes; Gson maps each constant to the string in its @SerializedName, so JSON
 * 2 or "2" reads as IN_PROGRESS, and getValue returns the same number for CustomIntEnum users.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public enum MyStepsAppointementStatus implements CustomIntEnum {

    @SerializedName("1")
    WAITING(1),
    @SerializedName("2")
    IN_PROGRESS(2),
    @SerializedName("3")
    CLOSED(3),
    @SerializedName("4")
    CANCELED(4),
    ;

    private final int value;

    MyStepsAppointementStatus(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
