/*
 * Lists task types with codes 0 to 11, exposed through CustomIntEnum.getValue. UNKNOWN is 0 and is
 * the fallback that Task.getTaskType returns when the type is missing.
 */
package com.garrelia.prm.patient.model;

public enum TaskType implements CustomIntEnum {
    UNKNOWN(0),
    FILL_SURVEY(1),
    INCOMING_DOCUMENT(2),
    REQUESTED_DOCUMENT(3),
    CONSTANT_INPUT(4),
    FILL_FORM(5),
    FILL_CHECKLIST(6),
    CHECKLIST_CALL(7),
    SURVEY_CALL(8),
    INCOMING_PATIENT_DOCUMENT(9),
    UPDATE_PATIENT_DOCUMENT(10),
    PARTNER_TASK(11);


    private Integer value;
    TaskType(int i) {
        value = i;
    }

    @Override
    public int getValue() {
        return value;
    }
}
