/*
 * Receives the version details of a file as Gson reads them from JSON, nested in
 * CEMarkingResponse. Product and file versions come both as a version string and as four separate
 * int parts, next to descriptive strings and build flags. Keys absent from the JSON leave strings
 * null, ints at 0 and booleans false.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class CEMarkingFileVersionInfoResponse {

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("comments")
    private String comments;

    /**
     * The only public field, so it is the only value code outside this class can read directly.
     */
    @SerializedName("productName")
    public String productName;

    @SerializedName("productVersion")
    private String productVersion;

    /**
     * Stored separately from productVersion, so callers can compare numbers without parsing the
     * string.
     */
    @SerializedName("productMinorPart")
    private int productMinorPart;

    @SerializedName("productMajorPart")
    private int productMajorPart;

    @SerializedName("productBuildPart")
    private int productBuildPart;

    @SerializedName("productPrivatePart")
    private int productPrivatePart;

    @SerializedName("fileDescription")
    private String fileDescription;

    @SerializedName("fileVersion")
    private String fileVersion;

    @SerializedName("fileMinorPart")
    private int fileMinorPart;

    @SerializedName("fileMajorPart")
    private int fileMajorPart;

    @SerializedName("fileBuildPart")
    private int fileBuildPart;

    @SerializedName("filePrivatePart")
    private int filePrivatePart;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("internalName")
    private String internalName;

    @SerializedName("originalFilename")
    private String originalFilename;

    @SerializedName("legalCopyright")
    private String legalCopyright;

    @SerializedName("legalTrademarks")
    private String legalTrademarks;

    @SerializedName("language")
    private String language;

    /**
     * Primitive flags cannot tell whether a key was missing or false: both leave the field false.
     */
    @SerializedName("isDebug")
    private boolean isDebug;

    @SerializedName("isPatched")
    private boolean isPatched;

    @SerializedName("isPreRelease")
    private boolean isPreRelease;

    @SerializedName("isPrivateBuild")
    private boolean isPrivateBuild;

    @SerializedName("isSpecialBuild")
    private boolean isSpecialBuild;

    @SerializedName("privateBuild")
    private String privateBuild;

    @SerializedName("specialBuild")
    private String specialBuild;

}
