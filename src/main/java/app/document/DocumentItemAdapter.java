/*
 * Lists the documents of one category in a RecyclerView. Each row is inflated from item_document
 * and gets a DocumentItemViewHolder wired to the given action listener. Binding, attach and detach
 * calls all go through DocumentViewHolder.
 */
package app.document;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import app.document.model.DocumentSummary;
import app.viewholder.DocumentItemViewHolder;
import app.viewholder.DocumentViewHolder;

import com.sainthilaire.prm.patient.R;

import java.util.List;

public class DocumentItemAdapter extends RecyclerView.Adapter {

    public final DocumentActionListener handleClick;
    public final List<DocumentSummary> entries;

    public DocumentItemAdapter(List<DocumentSummary> docs, DocumentActionListener presenter) {
        this.handleClick = presenter;
        // The list is stored, not copied, so changes to it show once the adapter is notified.
        this.entries = docs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = ItemInflater.inflate(parent, R.layout.item_document, parent, false);

        return new DocumentItemViewHolder(row, handleClick);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position indexes entries directly, so the list must match what the adapter was last
        // notified of.
        final DocumentSummary entry = entries.get(position);
        ((DocumentViewHolder)holder).bind(entry);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((DocumentViewHolder)holder).onViewAttached();
    }

    /**
     * Detaching is handled as recycling, so each onViewAttached call is paired with
     * onViewRecycled.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((DocumentViewHolder)holder).onViewRecycled();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
