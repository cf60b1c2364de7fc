/*
 * Holds the day, time and value text views of one list row, which ChartValueAdapter fills; clicks
 * reach its empty onClick.
 */
package app.chart;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ChartValueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView dayText;
    public TextView timeText;
    public TextView valueText;


    public ChartValueViewHolder(View view) {
        super(view);
    }

    @Override
    public void onClick(View v) {
    }
}
