/*
 * Handles the outcomes of the messaging screen's network calls. In onResponse, mode 0 is a batch
 * of fetched messages, mode 1 a loaded message image and any other mode a sent message. In
 * onResult, mode 2 is a failed image load and any other mode a failed send. Each branch updates
 * the shared MessagingPresenter (its messages, its maps of pending image requests and callbacks,
 * and its bitmap cache) and then refreshes or scrolls the MessagingActivity list.
 */
package app.messaging;

import android.graphics.Bitmap;

import app.ui.adapters.ImageLoadCallback;

import app.network3.ApiEndpoint;

import app.base.AttachmentPresenter;

import app.network.NetworkClient;

import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;

import com.garrelia.prm.patient.model.Message;
import com.garrelia.prm.patient.screen.messaging.MessagingActivity;

public final class MessageCallback implements ResponseCallback, ResultListener {
    public final int mode;
    public final MessagingPresenter presenter;

    public MessageCallback(MessagingPresenter checklistDetailPresenter, int mode) {
        this.mode = mode;
        this.presenter = checklistDetailPresenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object result) {

        switch (this.mode) {
            case 0: {
                Message[] messages = (Message[]) result;
                MessagingPresenter checklistDetailPresenter = this.presenter;
                // Nothing is shown once the screen is gone; an empty batch only refreshes the list.
                if (!checklistDetailPresenter.isAttached()) {
                    return;
                }
                // Only when addMessages returns true for a non-empty batch is a request sent, with
                // no callbacks, to flag the messages as read.
                if (messages != null && messages.length > 0 && checklistDetailPresenter.addMessages(messages)) {

                    (new NetworkRequest(ApiEndpoint.SET_FLAG_MESSAGES_AS_READ)).execute();
                }
                ((MessagingActivity) ((MessagingHost) checklistDetailPresenter.view)).updateMessageList();
                return;
            }
            case 1: {
                MessagingPresenter checklistDetailPresenter = this.presenter;
                NetworkRequest imageRequest = request;
                // The request tag carries the image id, which keys both messageCache and
                // threadCache.
                String imageId = (String) imageRequest.tag;
                Bitmap bitmap = (Bitmap) result;
                boolean cancelled = imageRequest.isCancelled;
                checklistDetailPresenter.messageCache.remove(imageId);
                ImageLoadCallback callback;

                // A cancelled request, or one whose callback was already taken when its row was
                // recycled, delivers nothing. The bitmap is cached only after delivery and only if
                // it is non-null, so a null result still reaches the callback.
                if ((callback = (ImageLoadCallback) checklistDetailPresenter.threadCache.remove(imageId)) != null && !cancelled) {
                    callback.onImageLoaded(bitmap);
                    if (bitmap != null) {


                        checklistDetailPresenter.bitmapCache.put(imageId, bitmap);
                    }
                }
                return;
            }

            default: {
                Message message = (Message) result;
                MessagingPresenter checklistDetailPresenter = this.presenter;
                if (!checklistDetailPresenter.isAttached()) {
                    return;
                }

                checklistDetailPresenter.addMessages(new Message[]{message});
                ((MessagingActivity) ((MessagingHost) checklistDetailPresenter.view)).sendingDialog.dismiss();

                MessagingActivity messagingActivity = (MessagingActivity) ((MessagingHost) checklistDetailPresenter.view);


                messagingActivity.updateMessageList();


                // The list scrolls to its last index: with 5 items, that is position 4. The guard
                // skips an empty list, where the target would be -1.
                if (messagingActivity.messageAdapter.getItemCount() > 0) {
                    messagingActivity.messageList.smoothScrollToPosition(messagingActivity.messageAdapter.getItemCount() - 1);
                }
            }
        }

    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient networkClient) {


        switch (mode) {
            case 2: {
                MessagingPresenter checklistDetailPresenter = presenter;
                String str = (String) request.tag;
                boolean isCancelled = request.isCancelled;
                checklistDetailPresenter.messageCache.remove(str);
                ImageLoadCallback callback = (ImageLoadCallback) checklistDetailPresenter.threadCache.remove(str);
                // The error reaches the callback only if it is still waiting and the request was
                // not cancelled.
                if (callback != null && !isCancelled) {

                    callback.onLoadError();
                }
                break;
            }

            default: {
                // MessagingPresenter is used through its AttachmentPresenter base here. The
                // sending dialog is closed only while the view is attached, but the base failure
                // handling runs either way.
                AttachmentPresenter attachmentPresenter = this.presenter;

                if (attachmentPresenter.isAttached()) {
                    ((MessagingActivity) ((MessagingHost) attachmentPresenter.view)).sendingDialog.dismiss();
                }
                attachmentPresenter.onResult(request, networkClient);
            }
        }
    }
}
