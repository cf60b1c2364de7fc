/*
 * Lists user profile types with codes 1 to 6, exposed through CustomIntEnum.getValue. No constant
 * has code 0.
 */
package com.garrelia.prm.patient.model;

public enum ProfileType implements CustomIntEnum{

    PATIENT(1),
    NURSE(2),
    DOCTOR(3),
    SECRETARY(4),
    CLINIC_ADMINISTRATOR(5),
    GLOBAL_ADMINISTRATOR(6);


    private int value;

    ProfileType(final int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
