package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes image files and shrinks images before they are sent or stored: an image wider than 1920
 * or taller than 1080 pixels is scaled down to fit, keeping its proportions, the limits
 * ReportManager.compressImage also uses.
 */
public final class ImageUtils {

    public static final int MAX_WIDTH = 1920;
    public static final int MAX_HEIGHT = 1080;

    private ImageUtils() {
    }

    /**
     * Returns null when the file is missing or is not an image.
     */
    public static Bitmap decodeFile(String path, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Reads the whole stream and returns the image scaled down to the size limits, re-encoded in its
     * own format (PNG stays PNG, anything else becomes JPEG). An image within the limits, or bytes
     * that do not decode as an image, come back unchanged. The input stream is closed.
     */
    public static InputStream compress(InputStream in) throws IOException {
        byte[] bytes = readAll(in);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0 || (width <= MAX_WIDTH && height <= MAX_HEIGHT)) {
            return new ByteArrayInputStream(bytes);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return new ByteArrayInputStream(bytes);
        }
        // Same two steps as ReportManager.compressImage: 4000x3000 gives 1920x1440, then 1440x1080.
        if (width > MAX_WIDTH) {
            height = (int) Math.round((double) MAX_WIDTH / width * height);
            width = MAX_WIDTH;
        }
        if (height > MAX_HEIGHT) {
            width = (int) Math.round((double) MAX_HEIGHT / height * width);
            height = MAX_HEIGHT;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap.CompressFormat format = "image/png".equals(bounds.outMimeType)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(format, 100, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Applied to a local image before a copy of it is stored, so that the copy matches what
     * compress sends.
     */
    public static InputStream processStream(InputStream in) throws IOException {
        return compress(in);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
