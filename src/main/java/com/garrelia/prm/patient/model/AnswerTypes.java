/*
 * Gives each answer type an int code, with no codes used from 7 to 9.
 */
package com.garrelia.prm.patient.model;

public enum AnswerTypes implements CustomIntEnum {
    UNKNOWN(0), NUMERIC(1), DECIMAL(2), TEXT(3), YES_NO(4), SINGLE_SELECTION_LIST(5), MULTIPLE_SELECTION_LIST(6),
    DATE(10), ADDRESS(11), DOCUMENT(12), DYNAMIC_SINGLE_SELECTION_LIST(13);


    private Integer value;

    AnswerTypes(int value) {
        this.value = value;
    }

    /**
     * Linear scan over the constants. An unmatched code such as 7 or 99 returns UNKNOWN, so this
     * method never returns null.
     */
    public static AnswerTypes fromValue(int value) {
        for (final AnswerTypes mType : values()) {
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
