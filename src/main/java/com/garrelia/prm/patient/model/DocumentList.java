package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups the three document lists one JSON response returns: clinic files, patient documents and
 * task files. Each list is null when its key is absent.
 */
public class DocumentList {

    @SerializedName("clinicFilesMobile")
    private List<ClinicFile> clinicFilesMobile;

    /**
     * The field name differs from its JSON key "patientDocuments"; only the annotation ties them.
     */
    @SerializedName("patientDocuments")
    private List<PatientDocumentMobile> patientDocumentMobiles;

    @SerializedName("tasks")
    private List<TaskFile> taskFiles;

    /**
     * Returns raw Lists; callers must cast the elements to the declared element type.
     */
    public final List getClinicFilesMobile() {
        return this.clinicFilesMobile;
    }

    public final List getPatientDocumentMobiles() {
        return this.patientDocumentMobiles;
    }

    public final List getTaskFiles() {
        return this.taskFiles;
    }
}
