/*
 * RecyclerView holder base whose subclasses fill their row from an untyped item in bind.
 */
package app.mysteps3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object item, boolean fullRefresh);
}
