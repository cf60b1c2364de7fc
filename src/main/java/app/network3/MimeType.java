/*
 * Maps MIME strings and file names to fixed type/subtype/extension triples, checking candidates in
 * declaration order and falling back to UNKNOWN_TYPE or APP_FILE_UNKNOWN.
 */
package app.network3;

import android.text.TextUtils;

public enum MimeType {

    ALL("*/", "*", null),
    UNKNOWN_TYPE("", "", null),
    APPLICATION("application/", "*", null),
    APP_JSON("application/", "json", null),
    APP_FILE_JSON("application/", "json", "json"),
    APP_PDF("application/", "pdf", "pdf"),
    APP_WORD("application/", "msword", "doc"),
    APP_WORD_EXTENDED("application/", "vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    APP_FILE_UNKNOWN("application/", "octet-stream", ""),
    IMAGE("image/", "*", null),
    IMAGE_JPEG("image/", "jpeg", "jpg"),
    IMAGE_PNG("image/", "png", "png"),
    IMAGE_GIF("image/", "gif", "gif"),
    VIDEO("video/", "*", null),
    VIDEO_MP4("video/", "mp4", "mp4"),
    VIDEO_MOV("video/", "quicktime", "mov");


    public final String typePrefix;
    public final String subtype;
    public final String extension;

    MimeType(String typePrefix, String subtype, String extension) {
        this.typePrefix = typePrefix;
        this.subtype = subtype;
        this.extension = extension;
    }

    public String fullMimeType() {
        return typePrefix + subtype;
    }

    /**
     * True for IMAGE and every image/ constant, because only the prefix is compared.
     */
    public boolean isImage() {
        return TextUtils.equals(typePrefix, IMAGE.typePrefix);
    }

    public static MimeType fromMimeString(String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            for (MimeType type : MimeType.values()) {
                if (!TextUtils.isEmpty(type.subtype) && mimeType.contains(type.fullMimeType())) {
                    return type;
                }
            }
        }
        // A null or empty input, or one with no match, gives UNKNOWN_TYPE.
        return UNKNOWN_TYPE;
    }

    public static MimeType fromFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int position = fileName.lastIndexOf(".");
            if (position >= 0) {
                // Only the text after the last dot is kept, so "a.b.pdf" gives "pdf".
                fileName = fileName.substring(position + 1);

                for (MimeType type : MimeType.values()) {
                    // The comparison is case-sensitive, so "PDF" matches nothing; constants with a
                    // null extension never match.
                    if (TextUtils.equals(fileName, type.extension)) {
                        return type;
                    }
                }
            }
            // Reached when there is no dot or no extension matches; "file." gives "", which
            // happens to equal APP_FILE_UNKNOWN's own extension.
            return APP_FILE_UNKNOWN;
        }
        // Only a null or empty file name gives UNKNOWN_TYPE.
        return UNKNOWN_TYPE;
    }
}
