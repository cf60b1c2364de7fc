/*
 * Adapter for the steps list. Its items list mixes appointments with placeholder objects, and each
 * object's exact class picks a view type, which in turn picks a layout and a holder. Holders are
 * bound through one interface with the item and the adapter's historicalView flag. The adapter
 * passes itself to appointment holders as their item listener.
 */
package app.mysteps;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.mysteps3.BindableViewHolder;
import app.mysteps3.MyStepsItemListener;
import app.mysteps3.MyStepsViewHolder;
import app.mysteps3.TypedViewHolder;
import app.mysteps.items.HistoricalEmptyItem;
import app.mysteps.items.LoadingItem;
import app.mysteps.items.NextEmptyItem;
import app.util.ItemInflater;

import com.garrelia.prm.patient.model.MyStepsAppointement;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

/**
 * My Steps list adapter
 */
public final class MyStepsAdapter extends RecyclerView.Adapter implements MyStepsItemListener {

    public final StepsListHost fragment;
    public final ArrayList items;
    /**
     * A single loading row object that has view type 3 when placed in items.
     */
    public final LoadingItem loadingItem = new LoadingItem();

    public boolean historicalView;
    public boolean allowEdit;

    /**
     * allowEdit starts false and historicalView keeps its default of false until a list response
     * sets both.
     */
    public MyStepsAdapter(StepsListHost fragment) {
        this.fragment      = fragment;
        this.items         = new ArrayList();
        this.allowEdit     = false;
    }

    @Override
    public final int getItemCount() {
        return (items == null) ? 0
                               : items.size();
    }

    // View types: 11 appointment, 1 next empty, 2 historical empty, 3 loading
    @Override
    public final int getItemViewType(int position) {

        final Object item = items.get(position);

        // Classes are compared exactly, so a subclass of any of these falls through to the
        // exception. Example: an empty page on the next-steps tab gives items holding one
        // NextEmptyItem, so position 0 reports type 1.
        if (item.getClass() == MyStepsAppointement.class) {
            return 11;
        }
        else if (item.getClass() == HistoricalEmptyItem.class) {
            return 2;
        }
        else if (item.getClass() == NextEmptyItem.class) {
            return 1;
        }
        else if (item.getClass() == LoadingItem.class) {
            return 3;
        }
        else {
            throw new RuntimeException("Unknown item class " + item.getClass());
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BindableViewHolder) holder).bind(items.get(position), historicalView);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {

        final BindableViewHolder viewHolder;

        // Each branch mirrors a type returned by getItemViewType, and a type with no branch
        // throws, so a new item class needs both places changed.
        if (itemType == 11) {
            final View view = ItemInflater.inflate(parent, R.layout.item_mysteps, parent, false);
            viewHolder      = new MyStepsViewHolder(view, this);
        }
        else if (itemType == 1) {
            final View view = ItemInflater.inflate(parent, R.layout.item_mysteps_next_empty, parent, false);
            viewHolder      = new TypedViewHolder(view, 2);
        }
        else if (itemType == 2) {
            final View view = ItemInflater.inflate(parent, R.layout.item_mysteps_historical_empty, parent, false);
            viewHolder      = new TypedViewHolder(view, 0);
        }
        else if (itemType == 3) {
            final View view = ItemInflater.inflate(parent, R.layout.item_mysteps_loading, parent, false);
            viewHolder      = new TypedViewHolder(view, 1);
        }
        else {
            throw new RuntimeException(ItemInflater.concat(itemType,
                                                           "Unknown item type "));
        }

        return (RecyclerView.ViewHolder) viewHolder;
    }
}
