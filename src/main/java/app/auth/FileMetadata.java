package app.auth;

import app.network3.MimeType;

/**
 * Display name and type of a picked file, as read by ReportManager.getFileInfo.
 */
public final class FileMetadata {
    public final MimeType mimeType;
    public final String name;

    public FileMetadata(MimeType mimeType, String name) {
        this.mimeType = mimeType;
        this.name = name;
    }
}
