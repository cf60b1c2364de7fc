/*
 * Checked exception carrying only a message, with no cause constructor.
 */
package com.garrelia.prm.patient.common.exception;

public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
