package com.garrelia.prm.patient.model;

/**
 * Tags which of the three document sources a DocumentFile came from.
 */
public enum DocumentType {

    TYPE_PATIENT_FILE,
    TYPE_CLINIC_FILE,
    TYPE_TASK_FILE;

    private DocumentType() {
    }
}
