/*
 * Int codes for the data type of a constant: unknown, integer, string or double, numbered 0 to 3.
 */
package com.garrelia.prm.patient.model;

public enum ConstantDataTypes implements CustomIntEnum {

    UNKNOWN(0), INTEGER(1), STRING(2), DOUBLE(3);

    private Integer value;

    ConstantDataTypes(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
