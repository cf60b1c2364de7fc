/*
 * Base for the document list's row holders, each binding an item passed as Object and reacting to
 * being attached or recycled.
 */
package app.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DocumentViewHolder extends RecyclerView.ViewHolder {
    public DocumentViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onViewAttached();

    public abstract void onViewRecycled();

    public abstract void bind(Object item);
}
