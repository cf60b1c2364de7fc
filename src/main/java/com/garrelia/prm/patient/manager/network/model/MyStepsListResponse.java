/*
 * Receives one page of steps: the appointments plus paging data and permission flags.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.MyStepsAppointement;

import java.util.List;

public class MyStepsListResponse {

    @SerializedName("appointments")
    private List<MyStepsAppointement> appointments;

    /**
     * The paging numbers and flags are boxed, so each can be null when its key is missing. Callers
     * that unbox them must check for null first.
     */
    @SerializedName("currentPage")
    private Integer currentPage;

    @SerializedName("allowCreate")
    private Boolean allowCreate;

    @SerializedName("allowEdit")
    private Boolean allowEdit;

    @SerializedName("totalItemsCount")
    private Integer totalItemsCount;

    /**
     * Exposed through getHistoricalView rather than a getter named after the field.
     */
    @SerializedName("isHistoricalView")
    private Boolean isHistoricalView;

    @SerializedName("pageSize")
    private Integer pageSize;


    public final Boolean getAllowCreate() {
        return allowCreate;
    }

    public final Boolean getAllowEdit() {
        return allowEdit;
    }

    /**
     * Returns the raw stored list, or null if the key was missing.
     */
    public final List getAppointments() {
        return appointments;
    }

    public final Integer getCurrentPage() {
        return currentPage;
    }

    public final Boolean getHistoricalView() {
        return isHistoricalView;
    }

    public final Integer getPageSize() {
        return pageSize;
    }

    public final Integer getTotalItemsCount() {
        return totalItemsCount;
    }

}
