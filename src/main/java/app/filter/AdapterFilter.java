/*
 * Filters the contents of one of two adapters, chosen by mode. Mode 0 narrows an ItemAdapter's
 * list with a case-insensitive match on item labels. Any other mode parses the constraint as a
 * JSON DocumentFilter and asks a DocumentCategoryAdapter for the matching categories. As with any
 * android.widget.Filter, performFiltering builds the result off the UI thread and publishResults
 * then applies it to the same source, which each method casts by mode, so mode and source type
 * must agree.
 */
package app.filter;

import android.widget.Filter;
import android.widget.Filterable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.document.DocumentCategoryAdapter;
import app.document.DocumentFilter;

// Mode 0 filters list items by label, any other mode filters document categories from a JSON filter.
public final class AdapterFilter extends Filter
{
    /**
     * Drives every overridden method: 0 expects an ItemAdapter source, and any other value expects
     * a DocumentCategoryAdapter.
     */
    public final int mode;
    public final Filterable source;

    public AdapterFilter(Filterable source, int mode)
    {
        super();
        this.mode = mode;
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue)
    {
        switch (this.mode)
        {
            case 0:
                // Supplies the text an AutoCompleteTextView writes into its field when an item is
                // picked, so a chosen ListItem shows its label rather than its toString().
                return resultValue instanceof ListItem ? ((ListItem) resultValue).getLabel() : resultValue.toString();

            default:
                return super.convertResultToString(resultValue);
        }
    }

    @Override
    public final Filter.FilterResults performFiltering(CharSequence constraint)
    {
        switch (this.mode)
        {
            case 0:
                ItemAdapter adapter = (ItemAdapter) this.source;
                // A non-searchable adapter gets null results, and publishResults likewise leaves
                // it untouched.
                if (adapter.searchable)
                {
                    String queryText = constraint.toString();
                    ArrayList<ListItem> result = new ArrayList<>();
                    if (!queryText.isEmpty())
                    {
                        result = new ArrayList<>();
                        Iterator i = adapter.items.iterator();

                        while (i.hasNext())
                        {
                            ListItem item = (ListItem) i.next();

                            // Both sides are lower-cased, so the query "ca" keeps labels "Cardio"
                            // and "Vacation" but drops "Walk".
                            if (item.getLabel().toLowerCase().contains(queryText.toLowerCase()))
                            {
                                result.add(item);
                            }
                        }
                    } else
                    {
                        // An empty query returns a copy of the whole master list.
                        result.addAll(adapter.items);
                    }

                    Filter.FilterResults results = new Filter.FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }
                return null;

            default:
                String queryText1 = constraint.toString();
                // The constraint must be JSON for a DocumentFilter, and the categories that come
                // back are copied into a fresh list.
                DocumentFilter filter = new Gson().fromJson(queryText1, DocumentFilter.class);
                DocumentCategoryAdapter categoryAdapter = (DocumentCategoryAdapter) this.source;
                ArrayList filteredBookmarks = new ArrayList<>(categoryAdapter.filterCategories(filter));
                Filter.FilterResults results = new Filter.FilterResults();
                results.values = filteredBookmarks;
                results.count = filteredBookmarks.size();
                return results;
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, Filter.FilterResults results)
    {
        switch (this.mode)
        {
            case 0:
                ItemAdapter adapter = (ItemAdapter) this.source;
                if (adapter.searchable)
                {
                    // Clears only the list the adapter displays; the master copy in adapter.items
                    // survives and refills it.
                    adapter.clear();
                    if (constraint == null)
                    {
                        // A null constraint restores every item. Otherwise the filtered list
                        // replaces the display, and null values leave it empty.
                        adapter.addAll(new ArrayList<>(adapter.items));
                    } else if (results.values != null)
                    {
                        adapter.addAll((List<ListItem>) results.values);
                    }

                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                ArrayList filteredBookmarks = (ArrayList) results.values;
                DocumentCategoryAdapter categoryAdapter = (DocumentCategoryAdapter) this.source;
                // Swaps the list the category adapter shows, then redraws it.
                categoryAdapter.visibleCategories = filteredBookmarks;
                categoryAdapter.notifyDataSetChanged();
                break;
        }
    }
}
