/*
 * Lists appointment statuses, each paired with an int code exposed through CustomIntEnum.getValue.
 * UNKNOWN takes code 0.
 */
package com.garrelia.prm.patient.model;

public enum PeriodicAppointmentStatuses implements CustomIntEnum {

    UNKNOWN(0),
    WAITING(1),
    IN_PROGRESS(2),
    CLOSED(3),
    CANCELLED(4);

    private Integer value;

    PeriodicAppointmentStatuses(int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
