package com.garrelia.prm.patient.model;

/**
 * Kinds of form item with fixed integer codes from 0 to 4. fromValue maps a code back to its
 * constant, which the Parcel code in FormItem relies on.
 */
public enum FormItemTypes implements CustomIntEnum {
    UNKNOWN(0),
    ITEM(1),
    ITEM_GROUP(2),
    INFORMATION_LINK(3),
    VALIDATION_ITEM(4);

    private Integer value;

    FormItemTypes(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in declaration order and returns the first whose code matches. Any code
     * not listed falls back to UNKNOWN, never null. For example, 2 gives ITEM_GROUP and 9 gives
     * UNKNOWN.
     */
    public static FormItemTypes fromValue(int fieldType) {
        for (FormItemTypes itemType : values()) {
            if (itemType.value != null && itemType.value == fieldType) {
                return itemType;
            }
        }
        return UNKNOWN;
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
