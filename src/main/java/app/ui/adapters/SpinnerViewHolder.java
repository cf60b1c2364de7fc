/*
 * Holds a spinner row's value TextView as the row's tag, so SpinnerAdapter can find it without a
 * lookup.
 */
package app.ui.adapters;

import android.widget.TextView;

public final class SpinnerViewHolder
{

    public TextView valueView;

    public SpinnerViewHolder()
    {
    }
}
