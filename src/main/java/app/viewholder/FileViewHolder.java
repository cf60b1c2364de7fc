/*
 * Shows one file row with its name, date, file name and type, category and a thumbnail, and
 * onClick opens or downloads the file according to its type. bind fills the texts and schedules
 * imageTask 100 ms later; onViewAttached reschedules it if the thumbnail is still empty, and
 * onViewRecycled cancels it along with any thumbnail download the presenter tracks for a patient
 * file. The ImageLoadCallback methods then show the loaded bitmap or reset the thumbnail and
 * progress bar. Clicks and recycling reach the DocumentPresenter by casting listener to
 * DocumentActivity.
 */
package app.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrelia.prm.patient.model.ClinicFile;
import com.garrelia.prm.patient.model.DocumentType;
import com.garrelia.prm.patient.model.PatientFileMobile;
import com.garrelia.prm.patient.model.TaskFile;
import com.garrelia.prm.patient.screen.checklist.ChecklistActivity;
import com.garrelia.prm.patient.screen.document.DocumentActivity;
import com.sainthilaire.prm.patient.R;

import java.text.DateFormat;

import app.base.BaseActivity;
import app.ui.adapters.ImageLoadCallback;
import common.DocumentRequestFactory;
import common.StringUtils;
import app.document.DocumentActionListener;
import app.document.DocumentPresenter;
import app.document.DocumentResponseCallback;
import app.document.DocumentTaskListener;
import app.image.ImageLoadTask;
import app.network3.MimeType;
import app.document.model.PatientDocument;
import app.network2.NetworkRequest;
import app.util.DateUtils;

public final class FileViewHolder extends DocumentViewHolder implements View.OnClickListener, ImageLoadCallback {

    public static final int TYPE_FILE = 0;

    public TextView nameView;
    public TextView dateView;
    public TextView sizeView;
    public ImageView thumbnail;
    public ProgressBar progressBar;
    public TextView categoryView;

    public PatientDocument item;
    public boolean imageLoaded;
    /**
     * Set by bind and cleared on recycle; while set, onViewAttached does not retry a thumbnail
     * whose drawable has no height.
     */
    public boolean hasFullSize;
    public DocumentActionListener listener;
    public ImageLoadTask imageTask;

    /**
     * Only itemView is set here; the view fields, listener and imageTask are public and must be
     * assigned before bind, attach, recycle or a click uses them.
     */
    public FileViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttached() {
        imageLoaded = true;

        Drawable drawable = thumbnail.getDrawable();
        // Retries the load when there is no image yet, or when the drawable has no intrinsic
        // height and the row was not freshly bound; removing before posting keeps only one run
        // pending.
        if (drawable == null || (drawable.getIntrinsicHeight() <= 0 && !hasFullSize)) {
            itemView.removeCallbacks(imageTask);
            itemView.postDelayed(imageTask, 100);
        }
    }

    @Override
    public void onViewRecycled() {
        imageLoaded = false;
        hasFullSize = false;
        PatientDocument document = item;
        DocumentPresenter presenter = (DocumentPresenter) ((DocumentActivity) listener).presenter;
        // Both presenter maps are keyed by the file's uid, and a request still in flight is
        // cancelled rather than left to finish.
        if (document.documentType == DocumentType.TYPE_PATIENT_FILE) {
            // Drop any pending thumbnail download for this file
            PatientFileMobile file = presenter.findPatientFileById(document.patientDocumentId);
            presenter.thumbnailTargets.remove(file.getUid());
            NetworkRequest request = presenter.thumbnailRequests.remove(file.getUid());
            if (request != null) {
                request.cancel();
            }
        }
        // A scheduled image load must not run once the row is recycled.
        itemView.removeCallbacks(imageTask);
    }

    @Override
    public void bind(Object document) {
        item = (PatientDocument) document;
        if (!TextUtils.isEmpty(item.documentTypeUid)) {
            nameView.setText(item.documentTypeUid);
        } else {
            nameView.setText("");
        }

        // Patient files show only the date; other types append the time after a space.
        if (item.documentDate == null) {
            dateView.setText("");
        } else {
            if (item.documentType != null
                    && item.documentType == DocumentType.TYPE_PATIENT_FILE) {
                dateView.setText(((DateFormat) DateUtils.getInstance().dateFormat).format(item.documentDate));
            } else {
                dateView.setText(((DateFormat) DateUtils.getInstance().dateFormat).format(item.documentDate) + " "
                        + ((DateFormat) DateUtils.getInstance().timeFormat).format(item.documentDate));
            }
        }

        // A null file name or mime type becomes an empty string before both are joined with a
        // space for the size view.
        String fileName = (item.fileName == null) ? "" : item.fileName;
        String extension = (item.mimeType == null) ? "" : item.mimeType;
        String fileSizeText = StringUtils.join(fileName, " ", extension);
        sizeView.setText(fileSizeText);


        View itemView = this.itemView;
        Context context = itemView.getContext();

        // A file without a name of its own (a clinic or task file) shows its title.
        String url = item.url;
        // This replaces the empty name set above with the url field.
        if (TextUtils.isEmpty(item.documentTypeUid)) {
            nameView.setText(url);
        }

        String category = context.getResources().getString(R.string.other_category);
        String thumbnailUrl = item.thumbnailUrl;
        // thumbnailUrl holds the category label here; the default category's localized name is
        // swapped for the category_two_points_others text, and any other label shows unchanged.
        if (thumbnailUrl.equals(category)) {
            categoryView.setText(context.getString(R.string.category_two_points_others));
        } else {
            categoryView.setText(thumbnailUrl);
        }

        // Clinic files hide the category with INVISIBLE rather than GONE, so the row keeps its
        // layout.
        if(item.documentType.name() == "TYPE_CLINIC_FILE") {
            categoryView.setVisibility(View.INVISIBLE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
        }


        // A fresh bind counts as full size, so a later attach does not reschedule the load just
        // for a zero-height drawable.
        imageLoaded = true;
        hasFullSize = true;
        itemView.removeCallbacks(imageTask);
        itemView.postDelayed(imageTask, 100);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            PatientDocument document = item;
            DocumentPresenter presenter = (DocumentPresenter) ((DocumentActivity) listener).presenter;
            String id = document.patientDocumentId;
            // Ordinals: 0 patient file, 1 clinic file, 2 task file
            switch (document.documentType.ordinal()) {
                case 0: {
                    PatientFileMobile file = presenter.findPatientFileById(id);
                    // The request is stored on the presenter, with its response callbacks pointing
                    // back at it, before it is executed or a storage permission is requested.
                    NetworkRequest request = DocumentRequestFactory.createPatientFileRequest(file.getUid());
                    presenter.downloadRequest = request;
                    request.callback = new DocumentResponseCallback(presenter, 5);
                    request.resultListener = new DocumentResponseCallback(presenter, 6);
                    // Images skip the storage permission: the download dialog shows and the
                    // request runs at once, while other extensions first ask for storage
                    // permission.
                    if (MimeType.fromFileName(file.getExtension()).isImage()) {
                        ((DocumentActivity) presenter.view).downloadDialog.show();
                        presenter.downloadRequest.execute();
                        break;
                    }
                    presenter.requestStoragePermission(new DocumentTaskListener(presenter, 0));
                    break;
                }
                case 1: {
                    ClinicFile file = (ClinicFile) presenter.findDocumentById(id);
                    // Links open directly through the presenter, with no download or permission
                    // request.
                    if (file.isLink()) {
                        presenter.openLink(file.getTarget());
                        break;
                    }
                    NetworkRequest request = DocumentRequestFactory.createClinicFileRequest(file);
                    presenter.downloadRequest = request;
                    request.callback = new DocumentResponseCallback(presenter, 2);
                    request.resultListener = presenter;
                    presenter.requestStoragePermission(new DocumentTaskListener(presenter, 1));
                    break;
                }
                case 2: {
                    // Task files open ChecklistActivity for that task, passing its id as
                    // EXTRA_CONTROLLER_TASK_ID.
                    TaskFile file = (TaskFile) presenter.findDocumentById(id);
                    Activity activity = (BaseActivity) presenter.view;
                    String taskId = file.getId();
                    Intent intent = new Intent(activity, ChecklistActivity.class);
                    intent.putExtra("EXTRA_CONTROLLER_TASK_ID", taskId);
                    activity.startActivity(intent);
                    break;
                }
                // Any other ordinal does nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadStart() {
        // A load start only hides the progress bar; the thumbnail keeps whatever it already shows.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        // A failed load clears and hides the thumbnail and shows the progress bar in its place.
        thumbnail.setImageBitmap(null);
        thumbnail.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // A null bitmap is handled like a load start: the progress bar is hidden and the thumbnail
        // is left untouched.
        if (bitmap == null) {
            onLoadStart();
        } else {
            progressBar.setVisibility(View.GONE);
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageBitmap(bitmap);
        }
    }
}
