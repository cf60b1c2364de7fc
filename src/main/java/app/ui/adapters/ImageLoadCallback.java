/*
 * Receives notice that an image load has started, its loaded bitmap, or its failure.
 */
package app.ui.adapters;

import android.graphics.Bitmap;

public interface ImageLoadCallback
{

    public abstract void onImageLoaded(Bitmap bitmap);

    public abstract void onLoadError();

    public abstract void onLoadStart();
}
