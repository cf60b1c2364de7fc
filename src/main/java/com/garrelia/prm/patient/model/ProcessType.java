/*
 * Holds a process type read by Gson: an id, a name, an active flag and two mode flags. Only the
 * iterative and recurrent-appointment flags have getters, and each is false when its key is
 * absent.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class ProcessType {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("isActive")
    private boolean isActive;

    @SerializedName("iterativeMode")
    private boolean iterativeMode;

    @SerializedName("recurrentAppointmentMode")
    private boolean recurrentAppointmentMode;

    public boolean isIterativeMode() {
        return iterativeMode;
    }

    public boolean isRecurrentAppointmentMode() {
        return recurrentAppointmentMode;
    }
}
