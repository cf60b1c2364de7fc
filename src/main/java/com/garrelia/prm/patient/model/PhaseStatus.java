/*
 * Lists phase statuses with int codes 0 to 4, exposed through CustomIntEnum.getValue. UNKNOWN is
 * 0.
 */
package com.garrelia.prm.patient.model;

public enum PhaseStatus implements CustomIntEnum {
    UNKNOWN(0),
    WAITING(1),
    IN_PROGRESS(2),
    CLOSED(3),
    VALIDATED(4);

    private Integer value;

    PhaseStatus(int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
