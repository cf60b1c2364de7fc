/*
 * Receives the result of saving a checklist answer: a completion flag and the groups and items the
 * server changed.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistItem;

public class ChecklistSaveAnswerResponse {

    @SerializedName("isComplete")
    private boolean isComplete;

    /**
     * Either array stays null if its key is absent, so callers must check before iterating.
     */
    @SerializedName("updatedGroups")
    private ChecklistGroup[] updatedGroups;

    @SerializedName("updatedItems")
    private ChecklistItem[] updatedItems;

    public final boolean isComplete() {
        return isComplete;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * response too.
     */
    public final ChecklistGroup[] getUpdatedGroups() {
        return updatedGroups;
    }

    public final ChecklistItem[] getUpdatedItems() {
        return updatedItems;
    }
}
