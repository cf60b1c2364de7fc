/*
 * Records the item a user picks from the dropdown as the ListField's selection and reports that
 * item's id to the StepValueApplier.
 */
package app.filter;

import android.view.View;
import android.widget.AdapterView;

import app.mysteps2.StepValueApplier;

public final class ItemSelectListener implements AdapterView.OnItemClickListener
{
    public final ListField field;
    public final ItemAdapter adapter;
    public final StepValueApplier listener;

    public ItemSelectListener(ListField field, ItemAdapter adapter, StepValueApplier listener)
    {
        this.field = field;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The position indexes the list currently displayed, which may be filtered, so the item is
        // read from the adapter rather than from its master list.
        this.field.selected = (ListItem) this.adapter.getItem(position);
        this.listener.applyText(this.field.selected.getItemId());
    }
}
