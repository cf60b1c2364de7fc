package dashboard.task;

import android.view.View;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

/**
 * Section header of the dashboard list; the item is the header text.
 */
public final class CategoryViewHolder extends BaseItemViewHolder {

    public final TextView titleText;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.text_dashboard_category_title);
    }

    @Override
    public final void bind(Object item, boolean showToday) {
        titleText.setText((String) item);
    }
}
