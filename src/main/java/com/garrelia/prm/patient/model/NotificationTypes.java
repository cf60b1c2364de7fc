/*
 * Notification channels with numeric codes.
 */
package com.garrelia.prm.patient.model;

public enum NotificationTypes implements CustomIntEnum {

    UNKNOWN(-1),
    SMS(2),
    EMAIL(4),
    ;

    private final int value;

    NotificationTypes(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }

    /**
     * Returns the code, not the constant name, e.g. EMAIL gives "4" and UNKNOWN gives "-1",
     * wherever the constant is turned into text.
     */
    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
