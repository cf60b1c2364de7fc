/*
 * Marker the host implements so the login screen can attach.
 */
package app.legalnotice;

public interface LoginHost {
}
