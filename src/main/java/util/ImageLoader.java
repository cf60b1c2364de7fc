package util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.auth.ReportManager;

/**
 * Reads images picked or shot by the user.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * Decodes the whole image at uri through the app's content resolver, which the file
     * ReportManager keeps. Throws when the uri cannot be read or is not an image.
     */
    public static Bitmap decodeBitmap(Uri uri) throws IOException {
        ContentResolver resolver = (ContentResolver) ReportManager.getInstance().quinary;
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException("No content at " + uri);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) {
                throw new IOException("Not an image: " + uri);
            }
            return bitmap;
        }
    }
}
