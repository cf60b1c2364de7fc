/*
 * Lists clinics in a RecyclerView and keeps at most one row drawn as selected. The adapter holds
 * the selected position and the holder currently drawn as selected. ClinicViewHolder updates both
 * on a tap, and binding restores or clears the selected look as rows are recycled. The registers
 * array is replaced and refreshed by CreateUserCallback when the clinic list arrives.
 */
package app.createuser.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ItemInflater;

import com.garrelia.prm.patient.model.ClinicRegister;
import com.sainthilaire.prm.patient.R;

public final class ClinicAdapter extends RecyclerView.Adapter<ClinicViewHolder> {

    public ClinicRegister[] registers;

    /**
     * Static buffer reused by every bind. It is cleared before each use so no text carries over
     * from the previous row.
     */
    public static StringBuilder textBuilder = new StringBuilder();
    public int selectedPosition = -1;
    public ClinicViewHolder selectedHolder;

    @Override
    public void onBindViewHolder(ClinicViewHolder holder, int position) {
        ClinicRegister register = registers[position];
        // Example: name "A" and city "B" give "A - B". A null or empty name with city "B" gives "
        // - B". Both missing give an empty label.
        textBuilder.setLength(0);
        String name = register.getName();
        String city = register.getCity();
        if (name != null && !name.isEmpty()) textBuilder.append(name);
        if (city != null && !city.isEmpty()) textBuilder.append(" - ").append(city);
        holder.nameView.setText(textBuilder.toString());

        // Restore the selected look on the holder bound to the selected position
        ClinicAdapter adapter = holder.adapter;
        if (adapter.selectedPosition == holder.getAdapterPosition()) {
            // The previously selected holder is cleared first, so only one row shows the selected
            // colours.
            if (adapter.selectedHolder != null) adapter.selectedHolder.deselect();

            holder.itemView.setBackgroundResource(R.color.cu_clinic_background_selected);
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.cu_clinic_text_color_selected));
            adapter.selectedHolder = holder;
        } else {
            holder.deselect();
            // A recycled holder that was the selected one now shows another position, so the
            // adapter's reference to it is dropped.
            if (adapter.selectedHolder == holder) adapter.selectedHolder = null;
        }
    }

    @Override
    public ClinicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = ItemInflater.inflate(parent, R.layout.item_clinic, parent, false);
        return new ClinicViewHolder(this, item);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Resets the selection so a later attach starts with no row selected.
        selectedPosition = -1;
        if (selectedHolder != null) selectedHolder.deselect();
        selectedHolder = null;
    }

    @Override
    public int getItemCount() {
        // There are zero rows until registers is assigned.
        return registers == null ? 0 : registers.length;
    }
}
