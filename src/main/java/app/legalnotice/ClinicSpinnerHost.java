/*
 * Marker the host implements so the clinic-picking screens can attach.
 */
package app.legalnotice;

public interface ClinicSpinnerHost {
}
