/*
 * RecyclerView adapter that shows each ConstantJSValue as a day, a time and an integer in one row
 * layout. It reads the list set by ChartValueListFragment directly, and a null list gives no rows.
 */
package app.chart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.ConstantJSValue;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ChartValueAdapter extends RecyclerView.Adapter {
    public List values;

    @Override
    public int getItemCount(){
        return values == null ? 0 : values.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share a single layout, so there is one view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        ChartValueViewHolder viewHolder = (ChartValueViewHolder)holder;
        if(values!=null && !values.isEmpty()) {
            ConstantJSValue value = (ConstantJSValue) values.get(position);
            try {
                // Example output: a stored time of 08:30:00 shows as "08h30", where the quoted h
                // is printed literally.
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
                DateFormat dateFormat2 = new SimpleDateFormat("HH'h'mm", Locale.FRANCE);
                // Here the date must include a time as yyyy-MM-dd HH:mm:ss. A date-only string
                // fails to parse, and the day and time views are cleared.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.getDate());
                viewHolder.dayText.setText(dateFormat.format(date));
                viewHolder.timeText.setText(dateFormat2.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                viewHolder.dayText.setText("");
                viewHolder.timeText.setText("");
            }
            // The value is shown as a plain integer with no unit.
            String myNum = Integer.toString(value.getValue());
            viewHolder.valueText.setText(myNum);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ItemInflater.inflate(parent, R.layout.item_chart_value_list, parent, false);
        parent.getContext();
        ChartValueViewHolder viewHolder = new ChartValueViewHolder(view);
        // The holder is its own click listener, and its onClick does nothing.
        view.setOnClickListener(viewHolder);
        viewHolder.dayText = view.findViewById(R.id.chart_value_day);
        viewHolder.timeText = view.findViewById(R.id.chart_value_time);
        viewHolder.valueText = view.findViewById(R.id.chart_value);
        return viewHolder;
    }
}
