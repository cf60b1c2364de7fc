/*
 * Holds a reason read by Gson, with a reason text, a name and a specialty.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class SurgeryReason {
    @SerializedName("reason")
    private String reason;

    @SerializedName("name")
    private String name;

    @SerializedName("specialty")
    private String specialty;

    public String getDisplayName(){
        // Prefers name and falls back to reason. If both are null the result is "", so callers
        // never receive null.
        String displayValue = this.name == null ? this.reason : this.name;

        return displayValue == null ? "" : displayValue;
    }
}
