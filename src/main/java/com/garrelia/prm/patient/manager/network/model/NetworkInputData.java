/*
 * Adds an InputStream to the filename and MIME type held by NetworkData. The stream can be any
 * InputStream at construction, but the setter replaces it only with a FileInputStream.
 */
package com.garrelia.prm.patient.manager.network.model;

import java.io.FileInputStream;
import java.io.InputStream;

import app.network3.MimeType;

/**
 * Class used for storing data that will be uploaded
 */
public class NetworkInputData extends NetworkData {

    /**
     * The object holds a reference to the stream but never reads from it or closes it.
     */
    private InputStream inputStream;

    public NetworkInputData(String filename, MimeType mimeType, InputStream inputStream) {
        super(filename, mimeType);
        this.inputStream = inputStream;
    }

    public final InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Replaces the stream without closing the previous one.
     */
    public final void setInputStream(FileInputStream fileInputStream) {
        this.inputStream = fileInputStream;
    }
}
