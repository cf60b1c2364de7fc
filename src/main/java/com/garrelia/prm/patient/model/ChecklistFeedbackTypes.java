/*
 * Int codes for kinds of checklist feedback, from NONE at 0 to INFORMATION_LINK at 3. This enum
 * has no lookup from a code back to a constant.
 */
package com.garrelia.prm.patient.model;

public enum ChecklistFeedbackTypes implements CustomIntEnum {

    NONE(0), RECOMMENDATION(1), INSTRUCTIONS(2), INFORMATION_LINK(3);

    private Integer value;

    ChecklistFeedbackTypes(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
