/*
 * Lists task statuses with codes 1 to 5, exposed through CustomIntEnum.getValue. No constant has
 * code 0.
 */
package com.garrelia.prm.patient.model;

public enum TaskStatus implements CustomIntEnum {
    TODO(1),
    PENDING(2),
    DONE(3),
    EXPIRED(4),
    CANCELLED(5);

    private int value;

    TaskStatus(final int i) {
        value = i;
    }

    @Override
    public int getValue() { return value; }
}
