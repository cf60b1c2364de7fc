/*
 * Common base for timeline rows; subclasses fill their views from an untyped item in bind.
 */
package app.timeline;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseTimelineViewHolder extends RecyclerView.ViewHolder {
    public BaseTimelineViewHolder(final View view) {
        super(view);
    }
    
    public abstract void bind(final Object item);
}
