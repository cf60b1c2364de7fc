/*
 * Lists the form fields whose display can be configured, each with a fixed integer code starting
 * at 1. There is no lookup from code back to constant here.
 */
package com.garrelia.prm.patient.model;

public enum CustomizableField implements CustomIntEnum {
    MEDICATION_PROTOCOLE(1),

    HOSPITALIZATION_REASON(2),

    FOLLOW_UP_REASON(3),
    
    HOSPITALIZATION_NUMBER(4);

    private int value;

    CustomizableField(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
