/*
 * Per-field settings of an appointment type: which form field it governs through fieldCode, and
 * whether the patient may see it, edit it or must fill it.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

public class MyStepsAppointmentFieldParams {

    @SerializedName("appointmentTypeUId")
    private String appointmentTypeUId;

    @SerializedName("fieldCode")
    private MyStepsAppointementType fieldCode;

    public final MyStepsAppointementType getFieldCode() {
        return fieldCode;
    }

    @SerializedName("isEditablePatient")
    private boolean isEditablePatient;

    /**
     * The primitive flags default to false when absent, so a missing isRequiredPatient reads as
     * not required.
     */
    @SerializedName("isRequiredPatient")
    private boolean isRequiredPatient;

    public final boolean getIsRequiredPatient() {
        return isRequiredPatient;
    }

    @SerializedName("isVisiblePatient")
    private boolean isVisiblePatient;

    @SerializedName("uId")
    private String uId;

}
