/*
 * Checked exception with no message or cause, identified by its type alone.
 */
package com.garrelia.prm.patient.common.exception;

public class InvalidPhoneNumberException extends Exception {
}
