/*
 * Maps each answer display type to an int code and back. The codes have gaps, with none used from
 * 7 to 9 or from 17 to 19.
 */
package com.garrelia.prm.patient.model;

public enum AnswerDisplayType implements CustomIntEnum {
    UNKNOWN(0), NUMERIC(1), DECIMAL(2), TEXT(3),
    SINGLE_SELECTION(4), MULTIPLE_SELECTION(5), DROPDOWN_LIST(6), DATE_PICKER(10), ADDRESS_PICKER(11),
    EMAIL(12), SOCIAL_SECURITY_NUMBER(13), DOCUMENT_PICKER(14), LEGAL_DOCUMENT_FORM(15), PHONE_NUMBER(16), MEDICAL_CONSTANT(20),
    SLIDER(21), AVS_SOCIAL_SECURITY_NUMBER(22), DYNAMIC_SINGLE_SELECTION_LIST(23);


    private Integer value;

    AnswerDisplayType(int value) {
        this.value = value;
    }

    /**
     * Scans all constants and returns the first whose code matches, or UNKNOWN when none does. For
     * example, 21 gives SLIDER, while 8 falls in a gap and gives UNKNOWN.
     */
    public static AnswerDisplayType fromValue(int value) {
        for (final AnswerDisplayType mType : values()) {
            if (mType.value != null && mType.value == value) {
                return mType;
            }
        }

        return UNKNOWN;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
