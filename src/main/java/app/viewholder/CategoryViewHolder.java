/*
 * Shows one document category as a list row: a title plus a nested vertical list of its entries.
 * bind takes a ParcelableSelection, sets the title and hands the entries, with the shared action
 * listener, to a new DocumentItemAdapter on the nested RecyclerView.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

import app.document.DocumentActionListener;
import app.document.DocumentItemAdapter;
import app.document.model.ParcelableSelection;

public final class CategoryViewHolder extends DocumentViewHolder {

    public static final int TYPE_CATEGORY = 0;

    public final TextView titleView;
    public final RecyclerView filesList;
    public final DocumentActionListener listener;

    public CategoryViewHolder(View itemView, DocumentActionListener listener) {
        super(itemView);

        this.listener = listener;

        titleView = itemView.findViewById(R.id.textview_document_category_name);
        filesList = itemView.findViewById(R.id.imageview_document_category_list);
        // The nested list needs its own layout manager before an adapter is set, or RecyclerView
        // lays out none of its items.
        filesList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void bind(Object document) {
        ParcelableSelection item = (ParcelableSelection) document;
        String title = item.title;
        titleView.setText(title);
        ArrayList entries = item.entries;
        // A fresh adapter is built on every bind, so a recycled row never keeps the previous
        // category's entries.
        DocumentItemAdapter adapter = new DocumentItemAdapter(entries, listener);

        filesList.setAdapter(adapter);
    }
}
