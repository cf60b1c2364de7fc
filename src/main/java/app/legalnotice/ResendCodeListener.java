/*
 * Callback through which the resend screen asks its host for a new code.
 */
package app.legalnotice;

import com.garrelia.prm.patient.model.NotificationTypes;

public interface ResendCodeListener {
    void requestCode(NotificationTypes type);
}
