/*
 * Request body for registering a device: app and OS type codes, OS version, device token, device
 * model and user profile id. Gson writes the six private fields under their @SerializedName keys.
 * The constructor is the only place any field is set, so each value is fixed when the object is
 * built.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class PushRegisterQuery {

    @SerializedName("applicationType")
    private int applicationType;

    @SerializedName("OSType")
    private int OSType;

    @SerializedName("operatingSystemVersion")
    private String operatingSystemVersion;

    @SerializedName("deviceToken")
    private String deviceToken;

    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("userProfileId")
    private String userProfileId;

    /**
     * All six values are stored as given with no checks, so a null string argument stays null in
     * the object.
     */
    public PushRegisterQuery(int applicationType, int OSType, String operatingSystemVersion, String deviceToken,
            String deviceModel, String userProfileId) {
        this.applicationType = applicationType;
        this.OSType = OSType;
        this.operatingSystemVersion = operatingSystemVersion;
        this.deviceToken = deviceToken;
        this.deviceModel = deviceModel;
        this.userProfileId = userProfileId;
    }
}
