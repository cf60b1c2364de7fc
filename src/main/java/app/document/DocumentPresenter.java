package app.document;

import android.graphics.Bitmap;

import app.base.AttachmentPresenter;
import app.messaging.BitmapCache;
import app.messaging.ResultCallback;
import app.ui.adapters.ImageLoadCallback;
import common.DocumentRequestFactory;
import app.callback.DateSelectedListener;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.document.model.PatientDocument;
import app.network2.NetworkRequest;

import com.garrelia.prm.patient.model.DocumentFile;
import com.garrelia.prm.patient.model.DocumentType;
import com.garrelia.prm.patient.model.PatientDocumentMobile;
import com.garrelia.prm.patient.model.PatientFileMobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Manages all presentation logic for the document screen.
 */

 public final class DocumentPresenter extends AttachmentPresenter {

    /* Network requests */
    public NetworkRequest downloadRequest;
    public NetworkRequest updateRequest;
    public NetworkRequest deleteRequest;
    public NetworkRequest documentsRequest;
    public NetworkRequest categoriesRequest;

    /* List of documents available */
    public ArrayList<PatientDocumentMobile> patientDocuments;
    public ArrayList<DocumentFile> documents;

    /* Categories of document (for the categorized mode) */
    public ParcelableSelection[] categories;

    /* Thumbnail requests */
    public final HashMap<String, NetworkRequest> thumbnailRequests;
    public final HashMap<String, ImageLoadCallback> thumbnailTargets;

    /**
     * Cache to contain the images.
     */
    public final BitmapCache thumbnailCache;

    public DocumentPresenter() {
        super();
        /* Allowed amount of memory for all images in the cache */
        final long cacheRatio = 4L;
        // Bytes, taken as a quarter of the heap not yet claimed. For example, with a 256 MB max
        // and 64 MB allocated, the size is 48 MB (50331648). Above about 8 GB free, the int cast
        // would wrap.
        final int cacheSize = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / cacheRatio);

        /* Initialize the thumbnail request list and the cache */
        this.thumbnailRequests = new HashMap<>();
        this.thumbnailTargets = new HashMap<>();
        this.thumbnailCache = new BitmapCache(cacheSize, 1);
    }

    @Override
    public void detach() {
        // The documents and download requests are cancelled only when interruptOnCancel is set,
        // while the categories request is always cancelled.
        if (this.documentsRequest != null && this.documentsRequest.interruptOnCancel) {
            this.documentsRequest.cancel();
        }
        if (this.downloadRequest != null && this.downloadRequest.interruptOnCancel) {
            this.downloadRequest.cancel();
        }
        if (this.categoriesRequest != null) {
            this.categoriesRequest.cancel();
        }
        this.view = null;
    }

    /**
     * Launches the retrieving of a thumbnail.
     *
     * @param documentFileViewModel Document whose image should be shown
     * @param callback Callback to update the view
     */
    public void loadThumbnail(final PatientDocument documentFileViewModel, final ImageLoadCallback callback) {
        // Only patient files have thumbnails. Any other type throws before the cache or network is
        // touched.
        if (documentFileViewModel.documentType != DocumentType.TYPE_PATIENT_FILE) {
            throw new IllegalArgumentException("The documentFileViewModel must be a PatientFile. " +
                    "Thumbnails for clinic/taskd file are not implemented.");
        }

        final String id = documentFileViewModel.patientDocumentId;
        /* If the image is in the cache, display it immediately */
        final Bitmap bitmap = (Bitmap) this.thumbnailCache.get(id);
        if (bitmap != null) {
            callback.onImageLoaded(bitmap);
            return;
        }

        /* Create a network request to get the image */
        final NetworkRequest request = DocumentRequestFactory.createThumbnailRequest(id);
        request.callback = new DateSelectedListener(this, id, callback, 6);
        request.resultListener = new ResultCallback(10, this, id);

        /* Keep references to notify when the request is all done */
        this.thumbnailRequests.put(id, request);
        this.thumbnailTargets.put(id, callback);
        request.execute();
    }

    /**
     * Group the documents retrieved from the database by categories. Categories gives
     * a group, and in each category we have a number of file.
     *
     * @param documents List of all the documents retrieved
     * @return List of document grouped in category
     */
    public ArrayList<ParcelableSelection> groupByCategory(final ArrayList<PatientDocumentMobile> documents) {
        /* Sort the documents in each category, and merge the categories in the list */
        final ArrayList<ParcelableSelection> categorySummaries = new ArrayList<>();
        // Categories appear in the order of their first document. Each document scans the built
        // list linearly.
        for (final PatientDocumentMobile document : documents) {
            ParcelableSelection categorySummary = null;
            int j = 0;
            while (j < categorySummaries.size() && categorySummary == null) {
                if (categorySummaries.get(j).code == document.getCategoryId()) {
                    categorySummary = categorySummaries.get(j);
                }
                ++j;
            }

            /* Create a category if the item doesn't already exist */
            if (categorySummary == null) {
                // this.categories must already be loaded, or this loop throws. There is no break,
                // so the last duplicate code wins.
                for (ParcelableSelection category : this.categories) {
                    if (category.code == document.getCategoryId()) {
                        categorySummary = new ParcelableSelection(category.code, category.title);
                    }
                }
                /* If the category is not found in the list of known ones */
                if (categorySummary == null) {
                    // Unknown categories fall back to the document's own id and label.
                    categorySummary = new ParcelableSelection(document.getCategoryId(), document.getCategoryLabel());
                }
                categorySummaries.add(categorySummary);
            }

            /* Map the document to its summary */
            DocumentSummary summary = new DocumentSummary();
            // Fields are reused under other names: title holds the uid, url the type uid,
            // startDate and endDate the modified and expiry dates, authorId the last name,
            // authorName the first name, and isRead the can-delete flag.
            summary.title = document.getUid();
            summary.description = document.getDescription();
            summary.fileName = document.getSource();
            summary.creationDate = document.getCreatedOn();
            summary.startDate = document.getModifiedOn();
            summary.endDate = document.getExpiresOn();
            summary.mimeType = document.getDocumentTypeLabel();
            summary.url = document.getDocumentTypeUId();
            summary.documentType = DocumentType.TYPE_PATIENT_FILE;
            summary.attachments = new ArrayList<>();
            summary.categoryId = categorySummary.code;
            summary.authorId = document.getAuthorLastName();
            summary.authorName = document.getAuthorFirstName();
            summary.isRead = document.getCurrentUserCanDelete();
            PatientDocument file;
            for (final PatientFileMobile patientFile : (List<PatientFileMobile>) document.getPatientFiles()) {
                // Each file inherits the parent document's author, description and category title.
                file = new PatientDocument(patientFile.getUid(), DocumentType.TYPE_PATIENT_FILE,
                        patientFile.getExtension(), patientFile.getFilename(), patientFile.getCreatedOn(),
                        document.getAuthorFirstName(), document.getAuthorLastName(),
                        document.getDescription(), categorySummary.title);
                summary.attachments.add(file);
            }
            categorySummary.entries.add(summary);
        }

        return categorySummaries;
    }

    /**
     * Search for a document of a class DocumentFile.
     *
     * @param documentId Document ID
     * @return Document or null if not found
     */
    public DocumentFile findDocumentById(final String documentId) {
        DocumentFile found = null;
        int i = 0;
        // Linear search for the first match. documents must have been loaded, and an unknown id
        // returns null.
        while (i < this.documents.size() && found == null) {
            final DocumentFile document = this.documents.get(i);
            if (document.getId().equals(documentId)) {
                found = document;
            }
            ++i;
        }

        return found;
    }

    /**
     * Search for a patient file enclosed in the patient documents.
     *
     * @param fileId Uid of the patient file
     * @return Patient file if found or null otherwise
     */
    public PatientFileMobile findPatientFileById(final String fileId) {
        // patientDocuments must be loaded. Returns the first file with this uid across all
        // documents.
        for (final PatientDocumentMobile document : this.patientDocuments) {
            for (final PatientFileMobile patientFile : (List<PatientFileMobile>) document.getPatientFiles()) {
                if (patientFile.getUid().equals(fileId)) {
                    return patientFile;
                }
            }
        }

        return null;
    }

}
