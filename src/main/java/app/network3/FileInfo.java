/*
 * Mutable holder for one file's local path, name, byte size, content type and extension.
 */
package app.network3;

public final class FileInfo {
    public String localPath;
    public String fileName;
    public int sizeBytes;
    public String contentType;
    public String fileExtension;
}
