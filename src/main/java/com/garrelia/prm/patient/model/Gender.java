package com.garrelia.prm.patient.model;

/**
 * Patient gender, sent and read as its integer value.
 */
public enum Gender implements CustomIntEnum {

    MALE(1),
    FEMALE(2);

    private final int value;

    Gender(final int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
