/*
 * Shows documents grouped by category in a RecyclerView, one row per category, and narrows them by
 * text and date. filterCategories sorts the shared category list and its documents in place. It
 * then copies each category that still has matching documents into a new list. visibleCategories
 * holds that result and drives both binding and the item count. The constructor fills it using an
 * empty filter, and getFilter hands later filtering to an AdapterFilter built on this adapter.
 */
package app.document;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sorting.SortComparator;

import app.util.ItemInflater;

import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.filter.AdapterFilter;
import app.viewholder.CategoryViewHolder;
import app.viewholder.DocumentViewHolder;

import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DocumentCategoryAdapter extends RecyclerView.Adapter implements Filterable {

    public final List<ParcelableSelection> categories;
    public final DocumentActivity activity;
    /**
     * Sorts each category's entries and, for documents that pass the filter, their attachments.
     */
    public final SortComparator documentOrder = new SortComparator(3);
    public final SortComparator categoryOrder = new SortComparator(2);

    public List<ParcelableSelection> visibleCategories;

    /**
     * The given list is kept, not copied, and every filterCategories call re-sorts it. An empty
     * DocumentFilter keeps every document dated between the epoch and the far end bound, and drops
     * categories that have no documents.
     */
    public DocumentCategoryAdapter(ArrayList<ParcelableSelection> docs, DocumentActivity activity) {
        this.activity = activity;
        this.categories = docs;
        this.visibleCategories = filterCategories(new DocumentFilter());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = ItemInflater.inflate(parent, R.layout.item_document_category, parent, false);

        return new CategoryViewHolder(row, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position indexes visibleCategories, not categories, so it counts only the categories
        // that survived the last filter.
        final ParcelableSelection category = visibleCategories.get(position);
        ((DocumentViewHolder)holder).bind(category);
    }

    @Override
    public int getItemCount() {
        return visibleCategories.size();
    }

    @Override
    public Filter getFilter() {
        return new AdapterFilter(this, 1);
    }

    /**
     * Returns new category objects that hold the same DocumentSummary instances; the source
     * categories keep all their entries.
     */
    public ArrayList<ParcelableSelection> filterCategories(DocumentFilter filterOptions) {
        ArrayList<ParcelableSelection> filteredCategories = new ArrayList<>();

        Calendar before = Calendar.getInstance();
        // The lower bound is midnight of fromDate's day, so a fromDate at 15:30 still admits a
        // document created at 08:00 that day; a null fromDate means the epoch.
        before.setTime(filterOptions.fromDate == null ? new Date(0) : filterOptions.fromDate);
        before.set(Calendar.HOUR_OF_DAY, 0);
        before.set(Calendar.MINUTE, 0);
        before.set(Calendar.SECOND, 0);
        before.set(Calendar.MILLISECOND, 0);

        Calendar after = Calendar.getInstance();
        // Without a toDate a fixed far-future date is used. The end bound is moved to 23:59:59 of
        // the chosen day, so toDate includes its whole day.
        after.setTime(filterOptions.toDate == null ? new Date(2983, 12, 4) : filterOptions.toDate);
        after.set(Calendar.HOUR_OF_DAY, 23);
        after.set(Calendar.MINUTE, 59);
        after.set(Calendar.SECOND, 59);

        for (ParcelableSelection category : categories) {
            Collections.sort(category.entries, documentOrder);
        }

        Collections.sort(categories, categoryOrder);

        for (ParcelableSelection category : categories) {
            ArrayList<DocumentSummary> filteredDocuments = new ArrayList<>();

            for (DocumentSummary document :  category.entries) {
                // A null query matches every document; otherwise the description must contain the
                // query, ignoring case.
                boolean isFilteredDocuments = filterOptions.query == null || document.description.toLowerCase().contains(filterOptions.query.toLowerCase());

                // Both bounds are inclusive and are compared in epoch milliseconds.
                isFilteredDocuments = before.getTime().getTime() <= document.creationDate.getTime() && isFilteredDocuments;
                isFilteredDocuments = isFilteredDocuments &&  document.creationDate.getTime() <= after.getTime().getTime();

                if (isFilteredDocuments) {
                    // Only documents that pass have their attachments sorted.
                    Collections.sort(document.attachments, documentOrder);
                    filteredDocuments.add(document);
                }
            }

            // If there are any documents that fit the search options...
            if (!filteredDocuments.isEmpty()) {
                // We create a new category with only the documents that fit this category.
                ParcelableSelection filteredCategory = new ParcelableSelection(category.code, category.title);
                filteredCategory.entries.addAll(filteredDocuments);
                filteredCategories.add(filteredCategory);
            }
        }

        return filteredCategories;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ((DocumentViewHolder)holder).onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((DocumentViewHolder)holder).onViewRecycled();
    }
}
