/*
 * Lists three reference dates with codes 1 to 3, exposed through CustomIntEnum.getValue.
 */
package com.garrelia.prm.patient.model;

public enum ScheduledTaskRefDates implements CustomIntEnum {
    CREATION(1),
    OUTING (2),
    SURGERY(3);

    private int value;

    ScheduledTaskRefDates(int i) {
        this.value = i;
    }

    @Override
    public int getValue () {
        return value;
    }
}
