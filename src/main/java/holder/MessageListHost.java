package holder;

import app.ui.adapters.ImageLoadCallback;

/**
 * The message list as seen by its rows: file messages get their thumbnail and open their image
 * through it.
 */
public interface MessageListHost {

    void loadThumbnail(String messageId, ImageLoadCallback callback);

    void openImage(String messageId);
}
