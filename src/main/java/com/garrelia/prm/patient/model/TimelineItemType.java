/*
 * Lists timeline entry types with their int codes. The codes are not contiguous: 2, 7, 9 and 11
 * have no constant.
 */
package com.garrelia.prm.patient.model;

public enum TimelineItemType implements CustomIntEnum {
    MESSAGE(1),
    ALERT(3),
    TASK(4),
    CONSTANT(5),
    DOCUMENT(6),
    SURVEY(8),

    DEFAULT(10),

    TAG_ADDED(12),
    TAG_REMOVED(13),
    PATIENT_CALL(14),
    STAY_INFO(15);

    private int value;

    TimelineItemType(int i){
        value = i;
    }

    @Override
    public int getValue () { return value; }
}
