/*
 * Receives a checklist definition and whether the checklist is finished.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Checklist;

public class ChecklistResponse {

    /**
     * The JSON key spells "checkList" with a capital L; the field name differs from it.
     */
    @SerializedName("checkListDefinition")
    private Checklist checklistDefinition;

    /**
     * Read from the key "isCompleted".
     */
    @SerializedName("isCompleted")
    private boolean isComplete;

    public final Checklist getChecklistDefinition() {
        return checklistDefinition;
    }

    public final boolean isComplete() {
        return isComplete;
    }
}
