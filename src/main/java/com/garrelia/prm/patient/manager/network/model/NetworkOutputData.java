/*
 * Adds an OutputStream and an optional File to the filename and MIME type held by NetworkData.
 */
package com.garrelia.prm.patient.manager.network.model;

import java.io.File;
import java.io.OutputStream;

import app.network3.MimeType;

/**
 * Class used to store data that will be downloaded
 */
public class NetworkOutputData extends NetworkData {

    /**
     * The constructor does not set file, so it stays null until setFile is called.
     */
    private File file;
    /**
     * The object holds a reference to the stream but never writes to it or closes it.
     */
    private OutputStream outputStream;

    public NetworkOutputData(String filename, MimeType mimeType, OutputStream outputStream) {
        super(filename, mimeType);
        this.outputStream = outputStream;
    }

    public final File getFile() {
        return file;
    }

    public final OutputStream getOutputStream() {
        return outputStream;
    }

    public final void setFile(File file) {
        this.file = file;
    }
}
