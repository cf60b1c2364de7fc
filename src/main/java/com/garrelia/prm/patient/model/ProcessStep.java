/*
 * Lists process steps with int codes 0 to 4, exposed through CustomIntEnum.getValue. UNKNOWN is 0.
 */
package com.garrelia.prm.patient.model;

public enum ProcessStep implements CustomIntEnum {

    UNKNOWN(0),
    PRE_ADMISSION(1),
    PRE_OPERATOIRE(2),
    POST_OPERATOIRE(3),
    ITERATIVE_TASKS(4);

    private Integer value;

    ProcessStep(int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
