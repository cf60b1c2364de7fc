package com.garrelia.prm.patient.model;

/**
 * Lifecycle states of a form, with fixed integer codes from 0 (UNKNOWN) to 5 (INVALID). Unlike
 * FormItemTypes, it has no lookup from code to constant.
 */
public enum FormStatuses implements CustomIntEnum {
    UNKNOWN(0),
    IN_PROGRESS(1),
    PARTIALLY_SENT(2),
    SENT(3),
    VALIDATED(4),
    INVALID(5);

    private Integer value;

    FormStatuses(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
