/*
 * Receives one page of dynamic list items and a flag telling whether more results exist.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicListResponse {

    @SerializedName("listValuesItemDTOs")
    private List<DynamicListItemResponse> items;

    @SerializedName("hasMoreResult")
    private boolean hasMoreResult;

    /**
     * The raw List return type drops the element type, so callers must cast the elements
     * themselves.
     */
    public final List getItems() {
        return items;
    }

    public final boolean hasMoreResult() {
        return hasMoreResult;
    }
}
