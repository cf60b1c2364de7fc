/*
 * Shows ListItem labels in a spinner-style dropdown and keeps its own copy of the full item list.
 * AdapterFilter searches that copy and uses it to refill the adapter's displayed list after
 * clearing it.
 */
package app.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.R;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends ArrayAdapter
{
    /**
     * Master list; nothing in these files clears it, unlike the list the superclass displays.
     */
    public final ArrayList items;
    /**
     * When false, AdapterFilter neither filters nor republishes.
     */
    public final boolean searchable;

    public ItemAdapter(Context context, List items, boolean searchable)
    {
        super(context, R.layout.support_simple_spinner_dropdown_item, items);
        this.items = new ArrayList<>(items);
        this.searchable = searchable;
    }

    @Override
    public final Filter getFilter()
    {
        // Returns a new mode-0 filter tied to this adapter on each call.
        return new AdapterFilter(this, 0);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.support_simple_spinner_dropdown_item, parent, false);
        }

        ListItem item = (ListItem) this.getItem(position);
        // The dropdown layout's root is a TextView, so the recycled or inflated view is cast
        // directly.
        TextView textView = (TextView) convertView;
        textView.setText(item.getLabel());
        return convertView;
    }
}
