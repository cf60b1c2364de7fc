/*
 * Gson target for user data: session parameters read from the applicationOptions key, the user
 * profile, patient stays and five account-state flags. Callers read it through getters, and
 * needsPasswordChange folds two of the flags into one check. A boolean key missing from the
 * response stays false, so that step reads as not required.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.PatientStayLight;
import com.garrelia.prm.patient.model.SessionParameters;
import com.garrelia.prm.patient.model.UserProfile;

public class UserDataResponse {

    /**
     * The JSON key applicationOptions fills the sessionParameters field, so renaming either side
     * breaks the mapping.
     */
    @SerializedName("applicationOptions")
    private SessionParameters sessionParameters;

    @SerializedName("userProfile")
    private UserProfile userProfile;

    @SerializedName("userFirstLoginMustActivateAccount")
    private boolean userFirstLoginMustActivateAccount;

    @SerializedName("userMustActivateAccount")
    private boolean userMustActivateAccount;

    @SerializedName("userMustAcceptLegalNotice")
    private boolean userMustAcceptLegalNotice;

    @SerializedName("userMustChangePassword")
    private boolean userMustChangePassword;

    @SerializedName("userPasswordValidityDurationHasExpired")
    private boolean userPasswordValidityDurationHasExpired;

    @SerializedName("patientStays")
    private PatientStayLight[] patientStays;

    public final boolean getUserMustActivateAccount() {
        return this.userMustActivateAccount;
    }

    public final SessionParameters getSessionParameters() {
        return sessionParameters;
    }

    public final UserProfile getUserProfile() {
        return userProfile;
    }

    public final boolean getUserMustAcceptLegalNotice() {
        return this.userMustAcceptLegalNotice;
    }

    /**
     * True when either flag is set; for example false and true gives true, and only false and
     * false gives false.
     */
    public final boolean needsPasswordChange() {
        return (this.userMustChangePassword || this.userPasswordValidityDurationHasExpired);
    }

    public final boolean getUserPasswordValidityDurationHasExpired() {
        return this.userPasswordValidityDurationHasExpired;
    }

    public final boolean getUserFirstLoginMustActivateAccount() {
        return this.userFirstLoginMustActivateAccount;
    }


}
