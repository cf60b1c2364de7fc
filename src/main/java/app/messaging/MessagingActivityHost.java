package app.messaging;

import app.ui.adapters.ImageLoadCallback;

/**
 * The screen hosting the message list: rows ask it for the thumbnail of a file message and to
 * open the full-size image.
 */
public interface MessagingActivityHost {

    void loadMessageThumbnail(String messageId, ImageLoadCallback callback);

    void openMessageImage(String messageId);
}
