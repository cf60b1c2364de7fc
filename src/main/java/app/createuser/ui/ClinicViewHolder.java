/*
 * Row holder for the clinic list that toggles selection on tap. A tap on the selected row clears
 * the adapter's selection. A tap on any other row deselects the previous holder, paints this one,
 * and records it and its position in the adapter, which onBindViewHolder later reads.
 */
package app.createuser.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

public final class ClinicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ClinicAdapter adapter;
    public final TextView nameView;

    public ClinicViewHolder(ClinicAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
        nameView = (TextView) itemView.findViewById(R.id.textview_clinic_item_name);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        // Taps while a layout change is pending have no valid position and are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter.selectedPosition == position) {
            adapter.selectedHolder.deselect();
            adapter.selectedHolder = null;
            adapter.selectedPosition = -1;
        } else {
            if (adapter.selectedHolder != null) adapter.selectedHolder.deselect();

            itemView.setBackgroundResource(R.color.cu_clinic_background_selected);
            nameView.setTextColor(itemView.getResources().getColor(R.color.cu_clinic_text_color_selected));
            adapter.selectedHolder = this;
            adapter.selectedPosition = position;
        }
    }

    /**
     * Returns the row to its unselected look, with no background and the normal text colour.
     */
    public void deselect(){
        itemView.setBackground(null);
        nameView.setTextColor(itemView.getResources().getColor(R.color.cu_clinic_text_color_normal));
    }
}
