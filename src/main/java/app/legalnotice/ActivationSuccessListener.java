/*
 * Marker the host implements so the activation success screen can attach.
 */
package app.legalnotice;

public interface ActivationSuccessListener {
}
