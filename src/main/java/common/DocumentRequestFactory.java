package common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.garrelia.prm.patient.model.ClinicFile;

import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.task.FileHelper;

/**
 * Builds the requests that download, preview or upload a document file. A downloaded file is kept
 * in user directory 7 as "&lt;uid&gt;.&lt;extension&gt;" (FileHelper kinds 2 and 3) and served from
 * there the next time; thumbnails are kept in user directory 8 (FileHelper kinds 4 and 5).
 */
public final class DocumentRequestFactory {

    private DocumentRequestFactory() {
    }

    /**
     * Download of a patient file by its uid; the result is a File.
     */
    public static NetworkRequest create(String fileUid) {
        return fileRequest(ApiEndpoint.DOWNLOAD_FILE, fileUid, 2);
    }

    /** A request for the file under key, kept and read by FileHelper kinds storeKind and storeKind + 1. */
    private static NetworkRequest fileRequest(ApiEndpoint endpoint, String key, int storeKind) {
        NetworkRequest request = new NetworkRequest(endpoint);
        request.addUrlProperty(key);
        request.getExtras().putString("REQUEST_FILE_UID", key);
        request.fileProvider = new FileHelper(storeKind);
        request.parser = new FileHelper(storeKind + 1);
        return request;
    }

    /**
     * Download of a clinic file by its code. Returns null for a link or a file without a code, since
     * there is nothing to download.
     */
    public static NetworkRequest create(ClinicFile clinicFile) {
        if (clinicFile == null || clinicFile.isLink() || TextUtils.isEmpty(clinicFile.getCode())) {
            return null;
        }
        return fileRequest(ApiEndpoint.DOWNLOAD_CLINIC_FILE_BY_CODE, clinicFile.getCode(), 2);
    }

    public static NetworkRequest createPatientFileRequest(String fileUid) {
        return create(fileUid);
    }

    public static NetworkRequest createClinicFileRequest(ClinicFile clinicFile) {
        return create(clinicFile);
    }

    /**
     * A form option's value is the uid of the file it holds.
     */
    public static NetworkRequest createDownloadRequest(String fileUid) {
        return create(fileUid);
    }

    /**
     * Thumbnail of a patient file; the result is a Bitmap.
     */
    public static NetworkRequest createThumbnailRequest(String fileUid) {
        return fileRequest(ApiEndpoint.DOWNLOAD_FILE_THUMBNAIL, fileUid, 4);
    }

    /**
     * The file a form document option holds (its value, the server's file name), for its preview.
     */
    public static NetworkRequest createFileRequest(String fileUid) {
        return create(fileUid);
    }

    /**
     * Display name of a picked file, or the last segment of its uri when the provider gives none.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return TextUtils.isEmpty(name) ? uri.getLastPathSegment() : name;
    }
}
