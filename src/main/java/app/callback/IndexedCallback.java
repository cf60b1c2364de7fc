package app.callback;

import java.io.File;

import app.image.ImageIntentService;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.task.BackgroundTask;

/**
 * Receives an image downloaded for the image viewer (a message's full-size image or the stay's QR
 * code) as a file, and has it decoded and shown the same way as a local image file.
 */
public final class IndexedCallback implements ResponseCallback {

    public final ImageIntentService presenter;

    public IndexedCallback(ImageIntentService presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {
        File file = (File) result;
        // A missing file is decoded as an unreadable image, so the viewer reports it.
        String path = file == null ? "" : file.getPath();
        new BackgroundTask(this.presenter, 3).execute(new String[]{path});
    }
}
