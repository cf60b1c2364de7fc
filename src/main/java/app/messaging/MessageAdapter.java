/*
 * Shows a conversation as a RecyclerView list of mixed items: patient and medical messages, time
 * indicators and read indicators, each with its own layout and view holder. The item type is
 * chosen from the object's class. View holders get the adapter as their MessageListHost and call
 * back into it, and it forwards image loading and opening to the screen host. When a message row
 * is recycled, any in-flight thumbnail request for it in the messaging presenter is cancelled and
 * its waiting callback is told the load failed.
 */
package app.messaging;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.ImageLoadCallback;

import app.util.ItemInflater;

import holder.MedicalMessageViewHolder;
import holder.MessageListHost;
import holder.MessageViewHolder;
import holder.PatientMessageViewHolder;
import holder.ReadIndicatorViewHolder;
import holder.TimeIndicatorViewHolder;

import com.garrelia.prm.patient.screen.messaging.MessagingActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

import app.network2.NetworkRequest;

import session.model.AuthToken;
import session.ReadIndicator;
import session.model.SessionData;

public final class MessageAdapter extends RecyclerView.Adapter implements MessageListHost {
    /**
     * Screen host. It may be null, and then thumbnail and image requests from view holders are
     * dropped.
     */
    public MessagingActivityHost host;
    /**
     * Raw list of SessionData, AuthToken and ReadIndicator items. A null list counts as empty in
     * getItemCount.
     */
    public ArrayList messages;
    public int pendingCount;
    /** Position of the selected row, -1 when none is. */
    public int selectedPosition;

    @Override
    public final int getItemCount() {
        return this.messages == null ? 0 : this.messages.size();
    }

    // 2: patient message, 3: medical message, 1: time indicator, 0: read indicator
    @Override
    public final int getItemViewType(int position) {
        Object message = messages.get(position);

        // A SessionData item is a message, split by expiresIn: 0 gives the patient layout and any
        // other value the medical one. An object of none of the three classes maps to -1.
        return message instanceof SessionData ? ((SessionData) message).expiresIn == 0 ? 2 : 3 : message instanceof AuthToken ? 1 : message instanceof ReadIndicator ? 0 : -1;
    }

    /**
     * Binding relies on every holder from onCreateViewHolder being a MessageViewHolder. The raw
     * item is passed to it unchanged.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MessageViewHolder) holder).bind(messages.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatientMessageViewHolder patientMessageViewHolder;
        if (viewType == 2) {
            View view = ItemInflater.inflate(parent, R.layout.item_message_patient, parent, false);


            patientMessageViewHolder = new PatientMessageViewHolder(view, this);
        } else {
            if (viewType == 3) {

                View view = ItemInflater.inflate(parent, R.layout.item_message_medical, parent, false);

                MedicalMessageViewHolder medicalMessageViewHolder = new MedicalMessageViewHolder(view, this);
                // The medical layout adds an author field, which is looked up here after the
                // holder is built.
                medicalMessageViewHolder.authorView = view.findViewById(R.id.textview_message_author);

                return medicalMessageViewHolder;
            } else {
                if (viewType == 1) {

                    View view = ItemInflater.inflate(parent, R.layout.item_message_time_indicator, parent, false);


                    TimeIndicatorViewHolder timeIndicatorViewHolder = new TimeIndicatorViewHolder(view);
                    return timeIndicatorViewHolder;
                } else {
                    if (viewType == 0) {
                        View view = ItemInflater.inflate(parent, R.layout.item_message_read_indicator, parent, false);


                        ReadIndicatorViewHolder readIndicatorViewHolder = new ReadIndicatorViewHolder(view);
                        return readIndicatorViewHolder;
                    }

                }
            }
            patientMessageViewHolder = null;
        }
        return patientMessageViewHolder;
    }

    @Override
    public final void loadThumbnail(String messageId, ImageLoadCallback callback) {
        if (this.host != null) {
            this.host.loadMessageThumbnail(messageId, callback);
        }
    }

    @Override
    public final void openImage(String messageId) {
        if (this.host != null) {
            this.host.openMessageImage(messageId);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        super.onViewRecycled(messageViewHolder);
        messageViewHolder.recycle();

        int itemViewType = messageViewHolder.getItemViewType();
        // getAdapterPosition returns -1 when the holder is no longer tied to an item, and the
        // check below uses that to skip the list lookup.
        int position = messageViewHolder.getAdapterPosition();
        MessagingActivityHost host = this.host;
        if (host != null && position > -1 && (itemViewType == 3 || itemViewType == 2)) {
            Object session = messages.get(position);

            // For messages with rememberMe set, accessToken is the key shared by the presenter's
            // messageCache of in-flight requests and its threadCache of waiting callbacks.
            // MessageCallback clears the same maps when a load ends.
            if (((SessionData) session).rememberMe) {
                String token = ((SessionData) session).accessToken;


                // The host must be the MessagingActivity; any other host fails this cast.
                MessagingPresenter checklistDetailPresenter = (MessagingPresenter) ((MessagingActivity) host).presenter;

                // Both entries are removed here, so a later response or error for this key finds
                // no callback and does nothing. onLoadError below is then the only notice the
                // callback gets.
                NetworkRequest request = (NetworkRequest) checklistDetailPresenter.messageCache.remove(token);
                if (request != null) {
                    request.cancel();
                }
                ImageLoadCallback callback = (ImageLoadCallback) checklistDetailPresenter.threadCache.remove(token);
                if (callback != null) {
                    callback.onLoadError();
                }
            }
        }
    }
}
