/*
 * Gson-filled clinic registration data: ids, group, code, name, city, client id, the web API, web
 * app and authority URLs, a self-registration flag and four image URLs. getClinicImageUrl picks
 * one image URL using the four CLINIC_IMAGE type codes, and hasCode reports whether a code is
 * present.
 */
package com.garrelia.prm.patient.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The Clinic register detail data
 *
 */

public class ClinicRegister {

    /**
     * Integer rather than int, so a missing clinicId stays null and getClinicId can return null.
     */
    @SerializedName("clinicId")
    private Integer clinicId;

    @SerializedName("group")
    private String group;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("city")
    private String city;

    @SerializedName("internClinicId")
    private String internClinicId;

    @SerializedName("clientId")
    private String clientId;

    /**
     * The JSON key url fills this field, which is read back through getWebApiUrl.
     */
    @SerializedName("url")
    private String webApiUrl;

    @SerializedName("webAppUrl")
    private String webAppUrl;

    @SerializedName("authorityUrl")
    private String authorityUrl;

    @SerializedName("allowSelfRegistration")
    private boolean allowSelfRegistration;

    @SerializedName("urlClinicLogo")
    private String urlClinicLogo;

    @SerializedName("urlBackgroundLogin")
    private String urlBackgroundLogin;

    @SerializedName("urlBackgroundDashboard")
    private String urlBackgroundDashboard;

    @SerializedName("urlGroupLogo")
    private String urlGroupLogo;

    /**
     * Image type codes 1 to 4, the only values getClinicImageUrl maps to a field.
     */
    public static final int CLINIC_IMAGE_BACKGROUND_LOGIN = 1;
    public static final int CLINIC_IMAGE_BACKGROUND_DASHBOARD = 2;
    public static final int CLINIC_IMAGE_LOGO_GROUP = 3;
    public static final int CLINIC_IMAGE_LOGO_CLINIC= 4;

    public final String getAuthorityUrl() {
        return authorityUrl;
    }

    public final String getCity() {
        return city;
    }

    public final String getClientId() {
        return clientId;
    }

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either case gives false
     * here.
     */
    public final boolean hasCode() {
        return !TextUtils.isEmpty(code);
    }

    public final Integer getClinicId() {
        return clinicId;
    }

    /**
     * Returns the URL for the given type code. For example, 2 returns urlBackgroundDashboard,
     * while 0 or 5 returns an empty string. A known type whose field was missing from the JSON
     * returns null.
     */
    public final String getClinicImageUrl(int imageType) {
        switch (imageType) {
            case CLINIC_IMAGE_BACKGROUND_LOGIN:
                return urlBackgroundLogin;
            case CLINIC_IMAGE_BACKGROUND_DASHBOARD:
                return urlBackgroundDashboard;
            case CLINIC_IMAGE_LOGO_GROUP:
                return urlGroupLogo;
            case CLINIC_IMAGE_LOGO_CLINIC:
                return urlClinicLogo;
            default:
                return "";
        }
    }

    public final String getGroup() {
        return group;
    }

    public final String getInternClinicId() {
        return internClinicId;
    }

    public final String getName() {
        return name;
    }

    public final String getWebApiUrl() {
        return webApiUrl;
    }

    public final boolean isAllowSelfRegistration() {
        return allowSelfRegistration;
    }




}
