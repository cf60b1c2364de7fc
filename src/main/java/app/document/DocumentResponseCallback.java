/*
 * Handles the results of the document screen's network requests, and the type code given at
 * construction picks the branch. Type 0 turns the category list into presenter.categories and then
 * starts the documents request, whose callback type 7 lands in the default branch that builds the
 * full list from a DocumentList. Type 1 adds one patient document, types 2 and 5 close the
 * download dialog and open the file, and type 3 reloads the categories. Categories must be loaded
 * before any patient documents are grouped.
 */
package app.document;

import android.view.View;

import app.network3.ApiEndpoint;
import app.base.BaseActivity;
import app.network.NetworkClient;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.document.model.PatientDocument;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import app.remote.ResultMapper;

import com.garrelia.prm.patient.model.DocumentCategory;
import com.garrelia.prm.patient.model.DocumentFile;
import com.garrelia.prm.patient.model.DocumentList;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DocumentResponseCallback implements ResponseCallback , ResultListener{

    /**
     * Picks the branch in both onResponse and onResult, and values with no case of their own fall
     * into default.
     */
    public final int type;
    public final DocumentPresenter presenter;

    public DocumentResponseCallback(DocumentPresenter presenter, int type) {
        this.type = type;
        this.presenter = presenter;
    }

    @Override
    public void onResponse(NetworkRequest request, Object resultData) {

        switch (this.type){
            case 0:

                final DocumentCategory[] categories = (DocumentCategory[]) resultData;
                // The array is replaced, not merged. Three categories from the server give a new
                // array of three, each with an empty entries list, and an empty response gives an
                // empty array.
                this.presenter.categories = new ParcelableSelection[categories.length];
                for (int i = 0; i < categories.length; ++i) {
                    final ParcelableSelection category = new ParcelableSelection();
                    category.code = categories[i].getId();
                    category.title = categories[i].getName();
                    category.entries = new ArrayList<>();
                    this.presenter.categories[i] = category;
                }

                // Load the patient documents
                this.presenter.documentsRequest = new NetworkRequest(ApiEndpoint.GET_DOCUMENTS);
                this.presenter.documentsRequest.parser = new ResultMapper(27);
                // The presenter listens for the request's result while a new callback of type 7
                // handles the parsed response. Type 7 has no case, so it reaches default and must
                // receive a DocumentList.
                this.presenter.documentsRequest.resultListener = this.presenter;
                this.presenter.documentsRequest.callback = new DocumentResponseCallback(this.presenter, 7);
                this.presenter.documentsRequest.execute();

                break;
            case 1: {

                final PatientDocumentMobile document = (PatientDocumentMobile) resultData;
                // When the view is detached the document is dropped and not added to
                // patientDocuments.
                if (this.presenter.isAttached()) {
                    // patientDocuments is created by the default branch, so the document list must
                    // have loaded before this branch runs.
                    this.presenter.patientDocuments.add(document);
                    // The whole list is regrouped each time, which places the new document in its
                    // category; groupByCategory also needs presenter.categories from type 0.
                    final ArrayList<ParcelableSelection> patientDocuments = this.presenter.groupByCategory(this.presenter.patientDocuments);

                    ((DocumentActivity) this.presenter.view).showDocuments(patientDocuments);
                }

                break;
            }
            case 2:

                if (this.presenter.isAttached()) {
                    ((DocumentActivity) this.presenter.view).downloadDialog.dismiss();
                }
                // The file is opened even when the view is detached; only dismissing the dialog
                // depends on it.
                this.presenter.openFile((File) resultData);

                break;
            case 3:

                final File file = (File) resultData;
                if (this.presenter.isAttached()) {
                    System.out.println("----->" + file);
                    ((DocumentActivity) this.presenter.view).downloadDialog.dismiss();
                    // Starts the chain again: the categories callback of type 0 then requests the
                    // documents, so the list is rebuilt from the server.
                    final NetworkRequest request1 = new NetworkRequest(ApiEndpoint.GET_CATEGORIES_LIST);
                    this.presenter.categoriesRequest = request1;
                    request1.resultListener = this.presenter;
                    request1.callback = new DocumentResponseCallback(this.presenter, 0);
                    request1.execute();
                }

                break;
            case 5:

                if (this.presenter.isAttached()) {
                    ((DocumentActivity) this.presenter.view).downloadDialog.dismiss();
                }
                // Same handling as type 2.
                this.presenter.openFile((File) resultData);
                    break;

            default:

                final DocumentList listdocuments=(DocumentList) resultData;
                // A detached presenter ignores the list, and documents and patientDocuments keep
                // their old values.
                if (this.presenter.isAttached()) {
                    // Merge the clinic files and the task files (external documents) into a single list
                    this.presenter.documents = new ArrayList<>();
                    // Either list may be null and is then skipped; if both are null, documents is
                    // empty.
                    if (listdocuments.getClinicFilesMobile() != null) {
                        this.presenter.documents.addAll(listdocuments.getClinicFilesMobile());
                    }
                    if (listdocuments.getTaskFiles() != null) {
                        this.presenter.documents.addAll(listdocuments.getTaskFiles());
                    }

                    final ArrayList<DocumentFile> externalDocuments = this.presenter.documents;

                    // Regroup the clinic files AND the task files together
                    final ArrayList<DocumentSummary> documentGroup = new ArrayList<>();
                    // The view must be both a BaseActivity and a DocumentActivity for the casts
                    // here and below.
                    final BaseActivity baseActivity = (BaseActivity) this.presenter.view;
                    final String categoryTitle = baseActivity.getResources().getString(R.string.activitydocument_received_category);
                    // All clinic and task files go into one category with code 0 and the received
                    // title. Two clinic files and one task file give three summaries in it, each
                    // holding one attachment.
                    final ParcelableSelection categoryClinicFiles = new ParcelableSelection(0, categoryTitle);
                    for (final DocumentFile externalDocument : externalDocuments) {
                        final PatientDocument patientDocument = new PatientDocument(externalDocument.getId(), externalDocument.getDocumentType(),
                                "?ext?", null, externalDocument.getDate(), externalDocument.getFileUrl(),
                                externalDocument.getFileName(), externalDocument.getTitle(), categoryClinicFiles.title);
                        final DocumentSummary document = new DocumentSummary();
                        document.title = externalDocument.getId();
                        document.description = externalDocument.getTitle();
                        document.fileName = null;
                        document.creationDate = externalDocument.getDate();
                        document.startDate = null;
                        document.endDate = null;
                        document.mimeType = null;
                        document.url = null;
                        document.documentType = externalDocument.getDocumentType();
                        document.attachments = new ArrayList<>();
                        document.authorName = externalDocument.getFileUrl();
                        document.authorId = externalDocument.getFileName();
                        document.attachments.add(patientDocument);
                        documentGroup.add(document);
                    }
                    categoryClinicFiles.entries.addAll(documentGroup);
                    // A fixed-size list holding just this category, only read by addAll below.
                    final List<ParcelableSelection> documentCategories = Arrays.asList(categoryClinicFiles);

                    // Regroup the patient files together
                    this.presenter.patientDocuments = new ArrayList<>();
                    if (listdocuments.getPatientDocumentMobiles() != null) {
                        this.presenter.patientDocuments.addAll(listdocuments.getPatientDocumentMobiles());
                    }
                    // Patient documents are grouped into categories in the order each category is
                    // first seen.
                    final ArrayList<ParcelableSelection> patientDocuments = this.presenter.groupByCategory(this.presenter.patientDocuments);

                    // Show both groups in the document list
                    final DocumentActivity activity = (DocumentActivity) this.presenter.view;
                    // The received category always comes first, even with no entries, followed by
                    // the patient categories; two patient categories give three items.
                    final ArrayList<ParcelableSelection> allCategories = new ArrayList<>();
                    allCategories.addAll(documentCategories);
                    allCategories.addAll(patientDocuments);
                    // A new adapter replaces any previous one, and the loader is hidden before the
                    // list is shown.
                    activity.adapter = new DocumentCategoryAdapter(allCategories, activity);
                    activity.loaderLayout.setVisibility(View.GONE);
                    activity.documentList.setVisibility(View.VISIBLE);
                    activity.documentList.setAdapter(activity.adapter);
                    // Starts unfiltered, and shows the empty state if there is nothing to list.
                    activity.resetSearch();
                }


                break;
            }

    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient response) {

        switch(this.type){

            case 4:
                // Nothing to do for this request
                break;

            // For every type except 4, the download's temporary file is deleted whether or not
            // this request was the download. A null downloadRequest or cacheFile skips the delete,
            // and its result is ignored.
            default:
                // Delete the temp file
                final File cacheFile = this.presenter.downloadRequest == null ? null : this.presenter.downloadRequest.cacheFile;
                if (cacheFile != null) {
                    cacheFile.delete();
                }
                this.presenter.onResult(request, response);
                break;

        }

    }
}
