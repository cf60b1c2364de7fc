/*
 * Binds one message row and drives its thumbnail. For a file, bind fills the text and asks the
 * host to load the thumbnail, passing this holder as the callback. onLoadStart, onImageLoaded and
 * onLoadError then switch between the spinner, the bitmap and a generic file icon. The stored
 * message is what a tap reads, and recycle clears it.
 */
package holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.ui.adapters.ImageLoadCallback;
import session.model.SessionData;

/**
 * Row of a message the patient sent. The row item is a SessionData filled by
 * MessagingActivity.updateMessageList: accessToken the message id, rememberMe set for a file,
 * email the text (or file name), userId the author and refreshToken the time. A file shows its
 * thumbnail and opens full size on a tap.
 */
public class PatientMessageViewHolder extends MessageViewHolder implements ImageLoadCallback, View.OnClickListener {

    public final MessageListHost host;
    public final TextView bodyView;
    public final TextView timeView;
    public final ImageView thumbnailView;
    public final ProgressBar progressBar;
    public SessionData message;

    public PatientMessageViewHolder(View itemView, MessageListHost host) {
        super(itemView);
        this.host = host;
        this.bodyView = itemView.findViewById(R.id.textview_message_body);
        this.timeView = itemView.findViewById(R.id.textview_message_time);
        this.thumbnailView = itemView.findViewById(R.id.imageview_message_thumbnail);
        this.progressBar = itemView.findViewById(R.id.progressbar_message_thumbnail);
        this.thumbnailView.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        this.message = (SessionData) item;
        this.bodyView.setText(this.message.email);
        this.timeView.setText(this.message.refreshToken);
        // Cleared first so a reused row doesn't show the previous message's image while the new
        // one loads.
        this.thumbnailView.setImageBitmap(null);
        if (this.message.rememberMe) {
            this.thumbnailView.setVisibility(View.VISIBLE);
            this.host.loadThumbnail(this.message.accessToken, this);
        } else {
            this.thumbnailView.setVisibility(View.GONE);
            // The spinner is hidden here too, because a row reused from a file message may still
            // be showing it.
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        this.thumbnailView.setImageBitmap(null);
        this.message = null;
    }

    @Override
    public void onClick(View v) {
        // message is null after recycle, so a tap on a recycled row opens nothing.
        if (this.message != null && this.message.rememberMe) {
            this.host.openImage(this.message.accessToken);
        }
    }

    @Override
    public void onLoadStart() {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError() {
        this.progressBar.setVisibility(View.GONE);
        this.thumbnailView.setImageResource(R.drawable.ic_baseline_insert_drive_file_24);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        this.progressBar.setVisibility(View.GONE);
        if (bitmap == null) {
            // A null bitmap counts as a failed load and shows the file icon.
            onLoadError();
        } else {
            this.thumbnailView.setImageBitmap(bitmap);
        }
    }
}
