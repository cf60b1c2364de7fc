package util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap to the file in the given format, replacing the file. A null quality means
     * 100 (ignored by lossless formats such as PNG).
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, Integer quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality == null ? 100 : quality, out)) {
                throw new IOException("Could not write the image to " + file);
            }
        }
    }
}
