/*
 * Request body holding the metadata for one patient document: its id, description, document type
 * id and category.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class DocumentMetadataQuery {

    @SerializedName("patientDocumentId")
    private String patientDocumentId;

    @SerializedName("description")
    private String description;

    /**
     * The key uses the exact casing "documentTypeUId".
     */
    @SerializedName("documentTypeUId")
    private String documentTypeUId;

    @SerializedName("categoryId")
    private int categoryId;

    /**
     * Assigning categoryId before documentTypeUId has no effect on the result, since each
     * assignment sets its own field.
     */
    public DocumentMetadataQuery(String patientDocumentId, String description, String documentTypeUId, int categoryId) {
        this.patientDocumentId = patientDocumentId;
        this.description = description;
        this.categoryId = categoryId;
        this.documentTypeUId = documentTypeUId;
    }
}
