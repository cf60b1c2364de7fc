package com.garrelia.prm.patient.model;

import java.util.Date;

/**
 * Common read-only view over the kinds of document shown to the patient. getDocumentType tells
 * them apart.
 */
public interface DocumentFile {

    String getId();

    String getTitle();

    Date getDate();

    DocumentType getDocumentType();

    String getFileName();

    String getFileUrl();
}
