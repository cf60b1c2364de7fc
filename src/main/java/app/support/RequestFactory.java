package app.support;

import android.text.TextUtils;

import com.garrelia.prm.patient.model.ClinicRegister;

import java.io.File;

import app.network2.NetworkRequest;
import app.task.FileHelper;

/**
 * Builds the download of one of a clinic's images (ClinicRegister.CLINIC_IMAGE_* type codes). The
 * result is a Bitmap.
 */
public final class RequestFactory {

    private RequestFactory() {
    }

    /**
     * Returns null when the clinic has no URL for that image, so the caller skips it.
     */
    public static NetworkRequest create(ClinicRegister clinicRegister, int imageType) {
        if (clinicRegister == null) {
            return null;
        }
        String url = clinicRegister.getClinicImageUrl(imageType);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        NetworkRequest request = new NetworkRequest(File.class, url);
        // The image comes back as a file, decoded here into a Bitmap.
        request.parser = new FileHelper(9);
        return request;
    }
}
