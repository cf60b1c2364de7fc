/*
 * Supplies the autocomplete suggestions of a dynamic single-selection item from the public items
 * list. Its owner must assign that list before the adapter is asked for its count, and callbacks
 * clear and refill it in place.
 */
package app.form3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrelia.prm.patient.manager.network.model.DynamicListItemResponse;

import java.util.ArrayList;

//
// Adapter for search results dynamic single selection item
//
public final class DynamicListAdapter extends ArrayAdapter {
    public ArrayList items;

    public DynamicListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the plain label, without the code, for each suggestion.
        return ((DynamicListItemResponse) items.get(position)).getLabel();
    }

    @Override
    public View getView(int index, View view, ViewGroup group) {
        DynamicListItemResponse item = (DynamicListItemResponse) items.get(index);
        TextView textView = (TextView) super.getView(index, view, group);
        // The text set by the base view is replaced: a non-empty code is appended in parentheses,
        // so label A with code 7 shows as "A (7)".
        if (item.getCode() == null || TextUtils.isEmpty(item.getCode())) {
            textView.setText(item.getLabel());
        } else {
            textView.setText(item.getLabel() + " (" + item.getCode() + ")");
        }

        return textView;
    }
}
