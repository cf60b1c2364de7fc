/*
 * Shows an array of DocumentInfo in a spinner, with one fixed hint row at position 0. Every later
 * position maps to items[position - 1], so with three items the count is 4 and position 2 shows
 * items[1]. The hint row has a null item, an id of -1 and view type 0, and it is disabled so it
 * cannot be picked. Value rows keep a SpinnerViewHolder as their tag, so the text view is looked
 * up only once per row.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.parcel.DocumentInfo;

import com.sainthilaire.prm.patient.R;

public final class SpinnerAdapter extends BaseAdapter
{

    /**
     * The number of hint rows ahead of the items; every index into items subtracts it.
     */
    public final int headerOffset = 1;
    public final DocumentInfo items[];
    public final LayoutInflater inflater;

    @Override
    public final int getCount()
    {
        return items.length + headerOffset;
    }

    @Override
    public final Object getItem(int i)
    {
        if(i == 0)
        {
            return null;
        } else
        {
            return items[i - headerOffset];
        }
    }

    @Override
    public final long getItemId(int i)
    {
        if(i == 0)
        {
            return -1L;
        } else
        {
            // Value rows use each DocumentInfo's sequence as their id.
            return items[i - headerOffset].sequence;
        }
    }

    @Override
    public final int getItemViewType(int i)
    {
        return i != 0 ? 1 : 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(i == 0)
        {
            // The hint is inflated fresh on every call and does not reuse the recycled view.
            TextView textview = (TextView)inflater.inflate(R.layout.view_base_spinner_header, viewgroup, false);
            textview.setText(R.string.common_base_spinner_hint);
            return textview;
        } else
        {
            SpinnerViewHolder spinnerviewholder;
            int j = i - headerOffset;
            // A recycled view may be the untagged hint view, so a missing tag also forces a new
            // value row to be inflated.
            if(view == null || view.getTag() == null)
            {
                view = inflater.inflate(R.layout.view_base_spinner_row, viewgroup, false);
                spinnerviewholder = new SpinnerViewHolder();
                spinnerviewholder.valueView = (TextView)view.findViewById(R.id.base_spinner_value);
                view.setTag(spinnerviewholder);
            } else
            {
                spinnerviewholder = (SpinnerViewHolder)view.getTag();
            }
            spinnerviewholder.valueView.setText(items[j].name);
            return view;
        }
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return i != 0;
    }

    public SpinnerAdapter(Context context, DocumentInfo adocumentinfo[])
    {
        items = adocumentinfo;
        inflater = LayoutInflater.from(context);
    }

}
