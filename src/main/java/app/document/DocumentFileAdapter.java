/*
 * Feeds a RecyclerView from a plain list of document items. Every row gets a FileViewHolder from
 * item_document_file, set up once at creation with the shared action listener, an image load task
 * and its child views. Binding and window attach and detach are handed to the holder through
 * DocumentViewHolder casts, so FileViewHolder has to be a DocumentViewHolder or those calls throw
 * ClassCastException.
 */
package app.document;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoadTask;
import app.util.ItemInflater;
import app.viewholder.DocumentViewHolder;
import app.viewholder.FileViewHolder;

import com.sainthilaire.prm.patient.R;

import java.util.List;

/**
 * Simple adapter at "file" level
 */
public final class DocumentFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* List actions listener */
    public final DocumentActionListener listener;

    /* List data */
    public final List items;

    /**
     * The list is kept by reference and not copied, so later changes the caller makes to it are
     * what getItemCount and binding see.
     */
    public DocumentFileAdapter(final List items, final DocumentActionListener listener) {
        super();
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = ItemInflater.inflate(parent, R.layout.item_document_file, parent, false);
        final FileViewHolder holder = new FileViewHolder(view);
        // A new holder starts with no image loaded and no full-size image.
        holder.imageLoaded = false;
        holder.hasFullSize = false;
        holder.imageTask = new ImageLoadTask(4, holder);
        holder.listener = this.listener;
        // A click anywhere on the row goes to the holder, which already has the listener set on
        // the line above.
        view.setOnClickListener(holder);
        holder.sizeView = (TextView) view.findViewById(R.id.eventual_author_name);
        holder.categoryView = (TextView) view.findViewById(R.id.document_category_item_file);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_document_file_item);
        holder.dateView = (TextView) view.findViewById(R.id.textview_document_file_item_date);
        holder.nameView = (TextView) view.findViewById(R.id.textview_document_file_item_title);
        holder.thumbnail = (ImageView) view.findViewById(R.id.imageview_document_file_item_thumbnail);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((DocumentViewHolder) holder).bind(this.items.get(position));
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((DocumentViewHolder) holder).onViewAttached();
    }

    /**
     * Detaching from the window, for example when a row scrolls off screen, is treated as
     * recycling the holder. It is the counterpart of onViewAttached above.
     */
    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((DocumentViewHolder) holder).onViewRecycled();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
