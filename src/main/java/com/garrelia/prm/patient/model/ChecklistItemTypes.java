/*
 * Int codes for the input kind of a checklist item, from UNKNOWN at 0 to TEXT at 4; there is no
 * lookup from a code back to a constant.
 */
package com.garrelia.prm.patient.model;

public enum ChecklistItemTypes implements CustomIntEnum {

    UNKNOWN(0),
    SINGLE_SELECTION(1),
    DROPDOWN(2),
    DATE_TIME_PICKER(3),
    TEXT(4);

    private Integer value;

    ChecklistItemTypes(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
