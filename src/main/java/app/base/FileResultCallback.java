/*
 * Receives the outcome of a file pick or camera capture: a usable URI, or a cancellation.
 */
package app.base;

import android.net.Uri;

public interface FileResultCallback
{
    void onFileSelected( Uri uri );

    void onCancelled();
}
