/*
 * Checked exception built either empty or with a message and a wrapped cause.
 */
package com.garrelia.prm.patient.common.exception;

public class PrmException extends Exception {
    public PrmException() {
    }

    public PrmException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
