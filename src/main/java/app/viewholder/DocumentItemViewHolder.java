/*
 * Binds one document row, showing its description, expiry date and notices, edit and delete
 * buttons and a nested list of its attachment files, and handles clicks on those two buttons. bind
 * keeps the DocumentSummary in item, and onClick later reads it to build the DocumentMetadata
 * passed to the edit dialog or the delete confirmation. Both click paths reach the screen by
 * casting the listener to DocumentActivity and going through its DocumentPresenter, so the
 * listener must be that activity.
 */
package app.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrelia.prm.patient.model.DocumentType;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.util.Calendar;
import java.util.Date;

import app.base.DialogDismissListener;
import app.document.DocumentActionListener;
import app.document.DocumentConfirmClickListener;
import app.document.DocumentEditMetadataDialogFragment;
import app.document.DocumentFileAdapter;
import app.document.DocumentPresenter;
import app.document.model.DocumentMetadata;
import app.document.model.DocumentSummary;
import app.document.model.ParcelableSelection;
import app.auth.ReportManager;
import app.util.DateUtils;

public final class DocumentItemViewHolder extends DocumentViewHolder implements View.OnClickListener {

    public static final int TYPE_DOCUMENT = 0;

    public final DocumentActionListener listener;
    /**
     * Set by bind and read by onClick, so a button click must only come after a bind.
     */
    public DocumentSummary item;
    public final RecyclerView filesList;
    public final TextView descriptionView;
    /**
     * Carries the expiry notice (expired, or expiring before surgery); the date itself goes to
     * expirationDateView.
     */
    public final TextView sourceView;
    public final ImageView editButton;
    public final ImageView deleteButton;

    public final TextView expirationDateView;

    public DocumentItemViewHolder(View itemView, DocumentActionListener listener) {
        super(itemView);

        this.listener = listener;

        descriptionView = itemView.findViewById(R.id.tv_document_description);
        sourceView = itemView.findViewById(R.id.tv_document_expiration);
        expirationDateView = itemView.findViewById(R.id.tv_date_expiration);
        editButton = itemView.findViewById(R.id.imageview_document_edit_button);
        deleteButton = itemView.findViewById(R.id.imageview_document_delete_button);
        // The holder handles both button clicks itself and tells them apart by view id in onClick.
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        filesList = itemView.findViewById(R.id.imageview_document_files);
        filesList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewRecycled() {
    }

    @Override
    public void bind(Object item) {
        this.item = (DocumentSummary) item;

        String description = this.item.description;

        // A file name that is neither empty nor the literal "empty" (in any case) is appended in
        // brackets: description "Blood test" with file "scan.pdf" shows "Blood test (scan.pdf)".
        if(!TextUtils.isEmpty(this.item.fileName) && !"empty".equalsIgnoreCase(this.item.fileName)) {
            String source = this.item.fileName;
            Log.d("CATEGORYS", "fill: SOURCE: " + source);
            Log.d("CATEGORYS", "fill: Uid: " + this.item.title);
            String descriptionPlusSource = description + " (" + source + ")";
            descriptionView.setText(descriptionPlusSource);
        } else {
            descriptionView.setText(description);
        }


        Date expirationDate = this.item.endDate;
        // Each branch sets the visibility of both views, since a reused row may still show the
        // previous document's date or notice.
        if (expirationDate == null) {
            sourceView.setVisibility(View.GONE);
            expirationDateView.setVisibility(View.GONE);
        } else {
            // Hour, minute, second and millisecond are zeroed, so a document expiring today does
            // not count as before today.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date today = calendar.getTime();
            String formattedDate = DateUtils.getInstance().formatDate(expirationDate);
            expirationDateView.setText(itemView.getContext().getString(R.string.activitydocument_date_expiration, formattedDate));
            expirationDateView.setVisibility(View.VISIBLE);
            // An expiry stamped at midnight today equals today and is not before it, so it falls
            // through to the surgery check; yesterday's expiry shows the expired notice.
            if (expirationDate.before(today)) {
                // The expired label is shown in the notice view
                sourceView.setText(itemView.getContext().getString(R.string.activitydocument_expired));
                sourceView.setVisibility(View.VISIBLE);
            } else {
                // Outside iterative process mode, a document still valid today but ending before
                // the surgery date of the current PatientStay gets a warning: expiry 12 March with
                // surgery 15 March shows it, expiry 20 March hides the notice.
                boolean hasNoProcessType = !((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getProcessType().isIterativeMode();
                Date surgeryDate = ((PatientStay) ReportManager.getOrCreateSharedInstance().secondary).getSurgeryDate();
                if (hasNoProcessType && expirationDate.before(surgeryDate)) {
                    sourceView.setText(itemView.getContext().getString(R.string.activitydocument_expire_after_surgery));
                    sourceView.setVisibility(View.VISIBLE);
                } else {
                    sourceView.setVisibility(View.GONE);
                }
            }
        }

        // Only TYPE_PATIENT_FILE documents show the edit button, and the delete button also needs
        // isRead; every branch sets both buttons so a reused row never keeps the previous
        // document's buttons.
        if (this.item.documentType == DocumentType.TYPE_PATIENT_FILE) {
            editButton.setVisibility(View.VISIBLE);
            if (this.item.isRead) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // Attachments go to a new DocumentFileAdapter on every bind, sharing this row's listener.
        DocumentFileAdapter adapter = new DocumentFileAdapter(this.item.attachments, listener);

        filesList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks do nothing; both branches below also need that listener to be
        // a DocumentActivity.
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.imageview_document_edit_button) {
                String title = this.item.title;
                String description = this.item.description;
                int categoryId = this.item.categoryId;
                String source = this.item.url;
                // The metadata carries the bound document's title, description, url and category
                // id; the dialog receives it, together with the presenter's category list, in its
                // arguments bundle.
                DocumentMetadata metadata = new DocumentMetadata(title, description, source, categoryId);
                DocumentPresenter presenter = (DocumentPresenter) ((DocumentActivity) listener).presenter;
                ParcelableSelection[] categories = presenter.categories;
                Activity activity = (DocumentActivity) presenter.view;
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                // A dialog still attached under the same tag is removed in the same transaction,
                // so at most one edit dialog stays open; show then adds the new one and commits.
                Fragment previous = activity.getFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
                if (previous != null) {
                    transaction.remove(previous);
                }
                DocumentEditMetadataDialogFragment dialog = new DocumentEditMetadataDialogFragment(0);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_FILE_METADATA", metadata);
                bundle.putParcelableArray("BUNDLE_FILE_CATEGORY_LIST", categories);
                dialog.setArguments(bundle);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog);
                // Back presses and outside touches do not close this dialog.
                dialog.setCancelable(false);
                dialog.show(transaction, "DIALOG_FRAGMENT_TAG");
            }
            // Separate checks rather than else-if; the two ids differ, so at most one branch runs
            // per click.
            if (id == R.id.imageview_document_delete_button) {
                // A document without a creation date gets no delete confirmation, so the click is
                // ignored.
                if (this.item.creationDate != null) {
                    String titleForDelete = this.item.title;
                    String descriptionForDelete = this.item.description;
                    int categoryIdForDelete = this.item.categoryId;
                    String sourceForDelete = this.item.url;
                    DocumentMetadata metadataForDelete = new DocumentMetadata(titleForDelete, descriptionForDelete, sourceForDelete, categoryIdForDelete);
                    DocumentActivity activityForDelete = (DocumentActivity) ((DocumentPresenter) ((DocumentActivity) listener).presenter).view;
                    // Deletion waits for the user's answer: yes hands the metadata and activity to
                    // DocumentConfirmClickListener, no goes to DialogDismissListener, and back or
                    // an outside touch also cancels.
                    new AlertDialog.Builder(activityForDelete, R.style.AppTheme_Dialog)
                            .setTitle(R.string.dialogdocument_delete_document_title)
                            .setMessage(R.string.dialogdocument_delete_document_message)
                            .setPositiveButton(R.string.common_yes, new DocumentConfirmClickListener(activityForDelete, metadataForDelete, 0))
                            .setNegativeButton(R.string.common_no, new DialogDismissListener(3))
                            .setCancelable(true).create().show();
                }
            }
        }
    }
}
