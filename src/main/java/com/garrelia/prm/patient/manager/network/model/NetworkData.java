/*
 * Pairs a filename with a MIME type for a network transfer. It is the base that the upload and
 * download holders extend.
 */
package com.garrelia.prm.patient.manager.network.model;

import app.network3.MimeType;

public class NetworkData {

    /**
     * Both fields are set once by the constructor and have no setters.
     */
    private MimeType mimeType;

    private String filename;

    public NetworkData(String filename, MimeType mimeType) {
        this.filename = filename;
        this.mimeType = mimeType;
    }

    public final String getFilename() {
        return filename;
    }

    public final MimeType getMimeType() {
        return mimeType;
    }
}
