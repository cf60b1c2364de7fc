/*
 * Shows the patient's documents grouped by category in a RecyclerView and lets the user narrow
 * them by title and by a start and end date. onCreate finds the views and builds three progress
 * dialogs. It hides the list behind a loader and sends the categories request, whose callback and
 * result listener are the presenter. showDocuments swaps in a new adapter, starts thumbnail loads,
 * reveals the list and clears the search. The search state lives in the title text and in Date
 * objects kept as tags on the two date fields, which onDateSet writes and onClick reads. onDestroy
 * cancels the presenter's pending thumbnail requests before the activity goes.
 */
package com.garrelia.prm.patient.screen.document;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.garrelia.prm.patient.model.DocumentType;
import com.sainthilaire.prm.patient.R;

import app.network3.ApiEndpoint;
import app.base.AttachmentPresenter;
import app.base.DrawerActivity;
import app.base.FileSourceAction;
import app.util.DateUtils;
import app.view.ListDividerDecoration;
import app.document.DocumentActionListener;
import app.document.DocumentCallback;
import app.document.DocumentCategoryAdapter;
import app.document.DocumentDialogClickListener;
import app.document.DocumentEmptyStateListener;
import app.document.DocumentFilter;
import app.document.DocumentImageCallback;
import app.document.DocumentPresenter;
import app.document.DocumentResponseCallback;
import app.events.MetadataSource;
import app.filter.AdapterFilter;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.document.model.PatientDocument;
import app.network2.NetworkRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class DocumentActivity extends DrawerActivity
        implements DocumentCallback, DocumentActionListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public static final int NO_VALUE = 0;

    public ProgressDialog downloadDialog;

    public RecyclerView documentList;

    public View loaderLayout;
    public View searchLayout;
    public View emptyStateLayout;

    public EditText dateStartField;
    public EditText dateEndField;
    public EditText titleSearchField;

    public DocumentCategoryAdapter adapter;

    public ProgressDialog metadataDialog;
    public ProgressDialog uploadDialog;

    @Override
    public int getContentLayout() {
        return R.layout.activity_document;
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_document;
    }

    @Override
    public int getSelectedMenuId() {
        return R.id.nav_screen_documents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Objects.requireNonNull(this.getSupportActionBar()).setTitle(R.string.activitydocument_screen_title);

        this.documentList = this.findViewById(R.id.recycler_view_documents);
        this.loaderLayout = this.findViewById(R.id.layout_document_loader);
        this.emptyStateLayout = this.findViewById(R.id.layout_document_empty_state);
        this.searchLayout = this.findViewById(R.id.search_item_relative_layout);

        TabLayout tabLayout = this.findViewById(R.id.tablayout_document);

        tabLayout.setVisibility(View.GONE);

        this.titleSearchField = this.findViewById(R.id.edit_document_search_search_by_title);

        this.dateStartField = this.findViewById(R.id.edit_document_search_search_by_dateDebut);
        this.dateStartField.setOnClickListener(this);

        this.dateEndField = this.findViewById(R.id.edit_document_search_search_by_dateFin);
        this.dateEndField.setOnClickListener(this);

        Button searchButton = this.findViewById(R.id.button_document_search);
        searchButton.setOnClickListener(this);

        Button clearButton = this.findViewById(R.id.button_document_search_clear);
        clearButton.setOnClickListener(this);

        this.documentList.setLayoutManager(new LinearLayoutManager(this));
        this.documentList.addItemDecoration(new ListDividerDecoration(this.getApplicationContext()));

        // Each progress dialog is indeterminate and not cancellable by back or outside touch, so
        // apart from code that dismisses it, only its Cancel button closes it. That button is a
        // DocumentDialogClickListener built with the dialog's own index: 0, 1 or 2.
        this.downloadDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.downloadDialog.setMessage(DocumentActivity.this.getString(R.string.progressdialogdocument_downloading_file_message));
        this.downloadDialog.setIndeterminate(true);
        this.downloadDialog.setCancelable(false);
        this.downloadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, DocumentActivity.this.getString(R.string.common_cancel_button), new DocumentDialogClickListener(this, 0));

        this.metadataDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.metadataDialog.setMessage(DocumentActivity.this.getString(R.string.progressdialogdocument_sending_metadata));
        this.metadataDialog.setIndeterminate(true);
        this.metadataDialog.setCancelable(false);
        this.metadataDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, DocumentActivity.this.getString(R.string.common_cancel_button), new DocumentDialogClickListener(this, 1));

        this.uploadDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        this.uploadDialog.setMessage(DocumentActivity.this.getString(R.string.progressdialogdocument_sending_file));
        this.uploadDialog.setIndeterminate(true);
        this.uploadDialog.setCancelable(false);
        this.uploadDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, DocumentActivity.this.getString(R.string.common_cancel_button), new DocumentDialogClickListener(this, 2));

        // The list stays hidden and the loader visible until showDocuments swaps them.
        this.documentList.setVisibility(View.GONE);
        this.loaderLayout.setVisibility(View.VISIBLE);

        // Request the document categories
        DocumentPresenter documentPresenter = (DocumentPresenter) this.presenter;
        ApiEndpoint endpoint = ApiEndpoint.GET_CATEGORIES_LIST;
        NetworkRequest request = new NetworkRequest(endpoint);
        // The request is stored on the presenter, and both its result listener and callback point
        // at the presenter, so the response is handled there rather than in this activity.
        documentPresenter.categoriesRequest = request;
        request.resultListener = documentPresenter;
        request.callback = new DocumentResponseCallback(documentPresenter, 0);
        request.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu pMenu) {
        this.getMenuInflater().inflate(R.menu.add_document_menu, pMenu);

        return super.onCreateOptionsMenu(pMenu);
    }


    @Override
    public void onDestroy() {
        DocumentPresenter documentPresenter = (DocumentPresenter) this.presenter;

        // Each entry is removed before its request is cancelled, so the presenter's map is empty
        // when the loop ends.
        Iterator iterator = documentPresenter.thumbnailRequests.entrySet().iterator();
        while (iterator.hasNext()) {
            NetworkRequest value = (NetworkRequest) ((Map.Entry) iterator.next()).getValue();
            iterator.remove();
            value.cancel();
        }

        // The thumbnail targets are dropped with their requests, so no image reaches a row of
        // the destroyed screen.
        documentPresenter.thumbnailTargets.clear();

        // The cached thumbnails are dropped as well, so none outlive the screen.
        documentPresenter.thumbnailCache.evictAll();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem pItem) {
        if (pItem.getItemId() == R.id.item_add_doc_button) {
            AttachmentPresenter attachmentPresenter = (DocumentPresenter) this.presenter;
            MetadataSource metadataSource = new MetadataSource(attachmentPresenter, this);

            // The add action only asks the presenter for storage permission. What follows is
            // carried by the FileSourceAction, which wraps a MetadataSource bound to this
            // activity.
            attachmentPresenter.requestStoragePermission(new FileSourceAction(attachmentPresenter, metadataSource, 0));
        }

        // super is reached for every item, including the add item handled above.
        return super.onOptionsItemSelected(pItem);
    }

    public void showDocuments(ArrayList<ParcelableSelection> pList) {
        // A new list ends any metadata or upload in progress, so those dialogs and any fragment
        // tagged DIALOG_FRAGMENT_TAG are closed first.
        this.metadataDialog.dismiss();
        this.uploadDialog.dismiss();

        DialogFragment df = (DialogFragment) this.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");

        if (df != null) {
            df.dismiss();
        }

        // A fresh list is built, so no adapter needs to be set before the first call.
        ArrayList<ParcelableSelection> tmpDocList = new ArrayList<>();

        tmpDocList.addAll(pList);

        this.adapter = new DocumentCategoryAdapter(tmpDocList, this);

        this.documentList.setAdapter(this.adapter);

        // Walks category, then entry, then attachment, and asks for a thumbnail only for
        // attachments of type TYPE_PATIENT_FILE. Other types get no image request.
        for (ParcelableSelection categoryItem : tmpDocList) {
            for (DocumentSummary docItem : categoryItem.entries) {
                for (PatientDocument documentDetail : docItem.attachments) {
                    if (documentDetail.documentType == DocumentType.TYPE_PATIENT_FILE) {
                        ((DocumentPresenter) this.presenter).loadThumbnail(documentDetail, new DocumentImageCallback(this));
                    }
                }
            }
        }

        this.loaderLayout.setVisibility(View.GONE);
        this.documentList.setVisibility(View.VISIBLE);
        this.documentList.setAdapter(this.adapter);

        // Clears the search fields and applies an empty filter to the new adapter, so each freshly
        // loaded list starts unfiltered.
        this.resetSearch();
    }

    @Override
    public void onClick(View v) {
        // When a date field has no tag, its picker opens on the current date.
        final Calendar myCalendar = Calendar.getInstance();

        switch (v.getId()) {
            case R.id.button_document_search: {
                String titleValue = null;

                // A field of only spaces passes this check and trims to an empty, non-null query.
                // A truly empty field leaves the query null.
                if (!this.titleSearchField.getText().toString().isEmpty()) {
                    titleValue = this.titleSearchField.getText().toString().trim();
                }

                Date dateStartValue = null;

                // The bounds come from the Date tags set in onDateSet, not from the displayed
                // text. A missing tag means no bound on that side.
                if (this.dateStartField.getTag() != null) {
                    dateStartValue = (Date) this.dateStartField.getTag();
                }

                Date dateEndValue = null;

                if (this.dateEndField.getTag() != null) {
                    dateEndValue = (Date) this.dateEndField.getTag();
                }

                DocumentFilter filter = new DocumentFilter();
                filter.query = titleValue;
                filter.fromDate = dateStartValue;
                filter.toDate = dateEndValue;

                DocumentCategoryAdapter tmpAdapter = (DocumentCategoryAdapter) this.documentList.getAdapter();

                assert tmpAdapter != null;

                // The filter is serialized with Gson, which leaves null fields out by default, so
                // an unset title or date is absent from the JSON the adapter receives.
                new AdapterFilter(tmpAdapter, 1)
                        .filter(new Gson().toJson(filter),
                                new DocumentEmptyStateListener(this, 1));

                // The keyboard is hidden through whichever view holds focus. With no focused view,
                // nothing is hidden.
                View view = this.getCurrentFocus();

                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                break;
            }

            case R.id.button_document_search_clear: {
                this.resetSearch();
                break;
            }

            case R.id.edit_document_search_search_by_dateDebut: {
                if (this.dateStartField.getTag() != null) {
                    myCalendar.setTime((Date) this.dateStartField.getTag());
                }

                DatePickerDialog dpd = new DatePickerDialog(this, R.style.AppTheme_Dialog_DatePickerSpinner, this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                // onDateSet reads this tag back to know which field to fill.
                dpd.getDatePicker().setTag("DATEPICKER_DEBUT");

                // The start picker cannot go past a chosen end date. For example, with the end set
                // to the 15th of a month, the latest start offered is that same 15th.
                if (this.dateEndField.getTag() != null) {
                    Date endDate = (Date) this.dateEndField.getTag();
                    dpd.getDatePicker().setMaxDate(endDate.getTime());
                }

                dpd.show();

                break;
            }

            case R.id.edit_document_search_search_by_dateFin: {
                if (this.dateEndField.getTag() != null) {
                    myCalendar.setTime((Date) this.dateEndField.getTag());
                }

                DatePickerDialog dpd = new DatePickerDialog(this, R.style.AppTheme_Dialog_DatePickerSpinner, this, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setTag("DATEPICKER_FIN");

                // Mirrors the start case: once a start is chosen, the end picker's earliest day is
                // that start.
                if (this.dateStartField.getTag() != null) {
                    Date startDate = (Date) this.dateStartField.getTag();
                    dpd.getDatePicker().setMinDate(startDate.getTime());
                }

                dpd.show();

                break;
            }
        }
    }

    /**
     * Filters this.adapter, the one assigned by showDocuments. Clearing the tags is what removes
     * the date bounds from the next search.
     */
    public void resetSearch() {
        this.titleSearchField.setText("");

        this.dateStartField.setText("");
        this.dateStartField.setTag(null);

        this.dateEndField.setText("");
        this.dateEndField.setTag(null);

        new AdapterFilter(this.adapter, 1).filter(new Gson().toJson(new DocumentFilter()),
                new DocumentEmptyStateListener(this, 0));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String dateAsString;
        String pickerId = (String) view.getTag();
        // Only year, month and day are overwritten, so the stored Date keeps the time of day at
        // which it was picked. monthOfYear is zero-based, matching Calendar.MONTH, so February
        // arrives as 1.
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        DateUtils dateUtils = DateUtils.getInstance();

        // The formatted text is only for display. The search uses the Date stored in the tag
        // below.
        dateAsString = DateUtils.formatDate(calendar.getTime(), (DateFormat) dateUtils.dateFormat);

        assert pickerId != null;

        // A picker with any other tag leaves both fields unchanged.
        switch (pickerId) {
            case "DATEPICKER_DEBUT": {
                this.dateStartField.setText(dateAsString);
                this.dateStartField.setTag(calendar.getTime());
                break;
            }

            case "DATEPICKER_FIN": {
                this.dateEndField.setText(dateAsString);
                this.dateEndField.setTag(calendar.getTime());
                break;
            }
        }
    }

    @Override
    public void refreshUi() {

        // Each dialog is null-checked before it is dismissed.
        if (this.downloadDialog != null) {
            this.downloadDialog.dismiss();
        }

        if (this.metadataDialog != null) {
            this.metadataDialog.dismiss();
        }

        if (this.uploadDialog != null) {
            this.uploadDialog.dismiss();
        }

    }
}
