package app.messaging;

import android.graphics.Bitmap;

import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;

import java.util.ArrayList;
import java.util.HashMap;

import app.base.AttachmentPresenter;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import app.task.FileHelper;
import app.ui.adapters.ImageLoadCallback;

/**
 * Presenter of the messaging screen: loads the conversation, keeps its messages, and loads the
 * thumbnails of file messages. The collections and the bitmap cache are set by the injector.
 */
public final class MessagingPresenter extends AttachmentPresenter {

    /** Thumbnail requests in flight, by message id. */
    public HashMap messageCache;
    /** Rows waiting for those thumbnails, by message id. */
    public HashMap threadCache;
    /** Messages that arrived as new (unread) while the screen is open; the read indicator goes above the first. */
    public ArrayList pendingMessages;
    /** Every message of the conversation, oldest first. */
    public ArrayList sentMessages;
    /** Thumbnails already loaded, by message id. */
    public BitmapCache bitmapCache;

    /** Text and file send requests waiting for their answer; activeRequests is the same list. */
    public final ArrayList pendingRequests;
    public final ArrayList activeRequests;

    public NetworkRequest loadRequest;
    public NetworkRequest sendRequest;

    public MessagingPresenter() {
        super();
        this.pendingRequests = new ArrayList();
        this.activeRequests = this.pendingRequests;
    }

    /**
     * Loads the conversation; the messages come back sorted by date (FileHelper kind 10).
     */
    public void loadMessages() {
        NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_MESSAGES);
        request.parser = new FileHelper(10);
        request.callback = new MessageCallback(this, 0);
        request.resultListener = this;
        this.loadRequest = request;
        request.execute();
        if (isAttached()) {
            // Shows the loader while the list is still empty.
            ((MessagingActivity) this.view).updateEmptyState();
        }
    }

    /**
     * Adds the messages not known yet, in date order. Returns true when one of them is new
     * (unread), so the caller flags the conversation as read.
     */
    public boolean addMessages(Message[] messages) {
        boolean hasNew = false;
        for (Message message : messages) {
            if (message == null || findMessage(message.getId()) != null) {
                continue;
            }
            int index = this.sentMessages.size();
            // Keeps the list sorted: a message is inserted after every older one.
            while (index > 0 && message.getCreatedOn() != null
                    && ((Message) this.sentMessages.get(index - 1)).getCreatedOn() != null
                    && ((Message) this.sentMessages.get(index - 1)).getCreatedOn().after(message.getCreatedOn())) {
                index--;
            }
            this.sentMessages.add(index, message);
            if (message.getIsNew()) {
                this.pendingMessages.add(message);
                hasNew = true;
            }
        }
        return hasNew;
    }

    public Message findMessage(String messageId) {
        for (Object item : this.sentMessages) {
            if (((Message) item).getId().equals(messageId)) {
                return (Message) item;
            }
        }
        return null;
    }

    /**
     * Shows the thumbnail of a file message: from the cache at once, otherwise once downloaded
     * (kept in user directory 8 by FileHelper kinds 8 and 9).
     */
    public void loadThumbnail(String messageId, ImageLoadCallback callback) {
        Bitmap bitmap = (Bitmap) this.bitmapCache.get(messageId);
        if (bitmap != null) {
            callback.onImageLoaded(bitmap);
            return;
        }
        // A row already waiting for this thumbnail only takes the place of the earlier one.
        if (this.messageCache.containsKey(messageId)) {
            this.threadCache.put(messageId, callback);
            return;
        }
        NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_MESSAGE_FILE_THUMBNAIL);
        request.tag = messageId;
        request.fileProvider = new FileHelper(8);
        request.parser = new FileHelper(9);
        request.callback = new MessageCallback(this, 1);
        request.resultListener = new MessageCallback(this, 2);
        this.messageCache.put(messageId, request);
        this.threadCache.put(messageId, callback);
        callback.onLoadStart();
        request.execute();
    }

    @Override
    public void detach() {
        if (this.loadRequest != null) {
            this.loadRequest.cancel();
        }
        for (Object request : this.messageCache.values()) {
            ((NetworkRequest) request).cancel();
        }
        this.messageCache.clear();
        this.threadCache.clear();
        this.view = null;
    }
}
