package com.garrelia.prm.patient.model;

/**
 * Kinds of form category with fixed integer codes from 0 to 3, where 0 is UNKNOWN.
 */
public enum FormCategoryType implements CustomIntEnum {
    UNKNOWN(0),
    REGULAR(1),
    VALIDATION_STEP(2),
    FILES(3);

    /**
     * Boxed, and unboxed by getValue; the constructor always sets it from an int, so it is never
     * null.
     */
    private Integer value;

    FormCategoryType(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
