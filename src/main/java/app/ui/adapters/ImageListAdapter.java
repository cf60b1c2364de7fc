/*
 * Builds each list row from a DialogItem by setting the item's text and a drawable loaded from its
 * resource id into the dialog_list_image layout.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sainthilaire.prm.patient.R;

import app.dialog.DialogItem;

/**
 * Array adapter that shows each DialogItem as its text beside its drawable resource.
 */
public final class ImageListAdapter extends ArrayAdapter
{
    public ImageListAdapter(Context context, int textViewResourceId, Object[] objects)
    {
        super(context, textViewResourceId, objects);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled row is reused, so only the text and image are reset for the new item; a new
        // row is inflated with no parent.
        if(view == null)
        {
            view = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.dialog_list_image, null);
        }
        // Every entry must be a DialogItem, or this cast fails.
        DialogItem item = (DialogItem)getItem(i);
        ((TextView)view.findViewById(R.id.text)).setText(item.text);
        Drawable drawable = getContext().getResources().getDrawable(item.imageRes);
        ((ImageView)view.findViewById(R.id.image)).setImageDrawable(drawable);
        return view;
    }
}
