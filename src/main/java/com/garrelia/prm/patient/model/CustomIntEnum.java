/*
 * Lets enums expose a fixed integer code, which stays the same if constants are reordered, unlike
 * ordinal().
 */
package com.garrelia.prm.patient.model;

public interface CustomIntEnum {
    /**
     * Returns the code assigned in the constant's constructor.
     */
    int getValue();
}
