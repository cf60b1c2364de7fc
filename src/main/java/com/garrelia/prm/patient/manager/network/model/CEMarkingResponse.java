/*
 * Receives device identification data from JSON: a UDI, manufacturer address, version string,
 * build date and the nested file version block.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class CEMarkingResponse {

    @SerializedName("udi")
    private String udi;

    @SerializedName("manufacturerAddress")
    private String manufacturerAddress;

    @SerializedName("version")
    private String version;

    /**
     * A Date field, so whichever Date handling the Gson instance has registered decides which text
     * form is accepted.
     */
    @SerializedName("buildDate")
    private Date buildDate;

    /**
     * Has no getter, so it is only reachable through this class.
     */
    @SerializedName("fileVersionInfo")
    private CEMarkingFileVersionInfoResponse fileVersionInfo;

    public final Date getBuildDate() {
        return buildDate;
    }

    public final String getUdi() {
        return udi;
    }

    public final String getVersion() {
        return version;
    }

}
