/*
 * Int codes for checklist statuses, starting at 1 with NOT_SET. No constant has code 0, and the
 * code is kept as a primitive int.
 */
package com.garrelia.prm.patient.model;

public enum ChecklistStatuses implements CustomIntEnum {

    NOT_SET(1), NOT_DONE(2), DONE(3), IGNORED(4), INCOMPLETE(5);

    private int value;

    ChecklistStatuses(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
