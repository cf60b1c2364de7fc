/*
 * Renders one card per option of a document form item and drives file selection, upload, preview
 * and deletion for them. Expiration-date options get a date card whose field opens a picker. Every
 * other option gets a picker card, tagged with its option number, whose buttons use
 * DocumentActionListener with codes 0, 1 and 2. The presenter reports back through setMessage,
 * which stores a chosen value and starts its upload. startUpload shows a spinner and runs a file
 * request whose UploadListeners lead, through the presenter, to setImage, which replaces the
 * spinner with the preview.
 */
package app.form3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import java.util.Date;

import common.DocumentRequestFactory;
import app.form.FormController;
import app.form.UploadListener;
import app.form2.FormHost;
import app.network2.NetworkRequest;
import app.ui2.ClickHandler;

public final class DocumentItemView extends FormItemView {

    /**
     * The date the expiration picker opens on.
     */
    public Date createdAt = new Date();

    /**
     * The base class is built with a null callback, so this view reaches its host only through
     * formListener. The base constructor also runs initViews before these fields are assigned.
     */
    public final FormHost formListener;
    public final FormHost secondaryListener;
    public final FragmentManager fragmentManager;

    public DocumentItemView(FragmentManager fragmentManager, Context context, boolean isChild, FormHost formListener, FormHost secondaryListener) {
        super(context, isChild, null);
        this.formListener = formListener;
        this.secondaryListener = secondaryListener;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Matches the Integer tag that bind sets on picker cards. Expiration cards never get a tag, so
     * they are never returned, and null means no match.
     */
    public View findOptionView(int no) {
        for (int i = 0; i < childContainer.getChildCount(); i++) {
            View child = childContainer.getChildAt(i);
            if (child != null && child.getTag() != null && ((int) child.getTag() == no)) {
                return child;
            }
        }
        return null;
    }

    public void showErrorMessage(String string) {
        // The frame's own error row, found by initViews, shows the message, so hideError hides it.
        errorTextView.setText(string);
        showError();
    }

    @Override
    public boolean isValid() {
        boolean isValid = true;
        // The loop does not stop at the first empty option. Every option with an empty value shows
        // the error row again.
        for (FormItemOption option : item.getOptions()) {
            if (TextUtils.isEmpty(option.getOptionValue())) {
                // The same mandatory-field message is shown for both kinds of option.
                Resources resources = getResources();
                String message = resources.getString(R.string.mandatory_field);
                if (option.isExpirationDate()) {
                    showErrorMessage(message);
                } else {
                    showErrorMessage(message);
                }
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public void setMessage(int no, String message) {
        FormItemOption option = null;
        for (FormItemOption current : item.getOptions()) {
            if (no == current.getOptionNo()) {
                option = current;
                break;
            }
        }
        if (option != null) {
            View view;
            // A non-empty value counts as chosen and starts an upload, except for expiration
            // options, which only store the text.
            if (!TextUtils.isEmpty(message)) {
                hideError();
                option.setSelected(true);
                option.setOptionValue(message);
                if (!option.isExpirationDate()) {
                    startUpload(findOptionView(option.getOptionNo()), option);
                }
            } else {
                // An empty value clears the option and hides its progress spinner, delete button
                // and preview.
                option.setSelected(false);
                option.setOptionValue("");
                view = findOptionView(option.getOptionNo());
                view.findViewById(R.id.form_item_document_image_progress).setVisibility(GONE);
                view.findViewById(R.id.form_item_document_btn_delete).setVisibility(GONE);
                view.findViewById(R.id.form_item_document_image).setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean hasValue() {
        boolean hasValue = false;
        for (FormItemOption option : item.getOptions()) {
            // Any one option with a value is enough for the item to count as filled.
            if (!TextUtils.isEmpty(option.getOptionValue())) {
                hasValue = true;
            }
        }
        return hasValue;
    }

    @Override
    public void setImage(Bitmap bitmap, int no) {
        View view = findOptionView(no);
        // The spinner is hidden even for a null bitmap, which leaves the preview and the delete
        // button hidden.
        view.findViewById(R.id.form_item_document_image_progress).setVisibility(GONE);

        if (bitmap != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.form_item_document_image);
            imageView.setVisibility(VISIBLE);
            imageView.setImageBitmap(bitmap);

            ImageView deleteIcon = (ImageView) view.findViewById(R.id.form_item_document_btn_delete);
            deleteIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bind(FormItem data) {
        super.bind(data);

        for (FormItemOption option : item.getOptions()) {
            View view;
            TextView lblTitle;
            if (option.isExpirationDate()) {
                view = View.inflate(getContext(), R.layout.view_form_item_document_expiration_date_card, null);
                lblTitle = (TextView) view.findViewById(R.id.form_item_document_text);
                lblTitle.setText(option.getOptionText());
                final EditText dateField = (EditText) view.findViewById(R.id.form_item_expiration_date);
                dateField.setOnClickListener(new ExpirationDateClickListener(this, option, dateField));
                // A null option value would fail here, so expiration options must carry at least
                // an empty string.
                if (!option.getOptionValue().isEmpty()) {
                    dateField.setText(option.getOptionValue());
                }
            } else {
                // A picker card that is already tagged with this option number is reused instead
                // of being inflated again.
                view = findOptionView(option.getOptionNo());
                if (view == null) {
                    if (option.isExpirationDate()) {
                        view = View.inflate(context, R.layout.view_form_item_document_expiration_date_card, null);
                    } else {
                        view = View.inflate(context, R.layout.view_form_item_document_picker_card, null);
                    }
                }
                view.setTag(option.getOptionNo());

                lblTitle = (TextView) view.findViewById(R.id.form_item_document_text);
                ImageView imageView = (ImageView) view.findViewById(R.id.form_item_document_image);
                TextView btnSelectFile = (TextView) view.findViewById(R.id.form_item_document_btn_file);
                ImageView btnDeleteFile = (ImageView) view.findViewById(R.id.form_item_document_btn_delete);
                TextView btnViewTemplate = (TextView) view.findViewById(R.id.form_item_document_btn_model);

                lblTitle.setText(option.getOptionText());

                // The template button appears only for legal-document items that carry non-empty
                // additional data.
                String template = item.getAdditionalData();

                AnswerDisplayType answerDisplayType = item.getAnswerDisplayType();
                if (answerDisplayType == AnswerDisplayType.LEGAL_DOCUMENT_FORM) {
                    if (!TextUtils.isEmpty(template)) {
                        btnViewTemplate.setVisibility(VISIBLE);
                        btnViewTemplate.setTag(option.getOptionNo());
                        btnViewTemplate.setOnClickListener(new ClickHandler(16, this));
                    }
                }

                btnSelectFile.setTag(option.getOptionNo());
                // Codes 0, 1 and 2 select the pick, delete and view branches of
                // DocumentActionListener.
                btnSelectFile.setOnClickListener(new DocumentActionListener(this, option, 0));
                btnDeleteFile.setTag(option.getOptionNo());
                btnDeleteFile.setOnClickListener(new DocumentActionListener(this, option, 1));
                imageView.setTag(option.getOptionNo());
                imageView.setOnClickListener(new DocumentActionListener(this, option, 2));

                String path = option.getOptionValue();
                if (option.isExpirationDate()) {
                    EditText dateField = (EditText) view.findViewById(R.id.form_item_expiration_date);
                    dateField.setText(option.getOptionValue());
                } else if (!TextUtils.isEmpty(path)) {
                    startUpload(view, option);
                }
            }
            childContainer.addView(view);
        }
    }

    /**
     * Does nothing when there is no host or no card view. Otherwise it puts the card in the
     * uploading state and adds this item to the host's pending items before running the request.
     */
    public void startUpload(View view, FormItemOption option) {
        FormHost callback = formListener;
        if (callback != null && view != null) {
            view.findViewById(R.id.form_item_document_image_progress).setVisibility(VISIBLE);
            view.findViewById(R.id.form_item_document_btn_delete).setVisibility(GONE);
            view.findViewById(R.id.form_item_document_image).setVisibility(GONE);
            callback.pendingItems.add(this);
            FormActivity activity = (FormActivity) callback.activity;
            FormController presenter = (FormController) activity.presenter;
            NetworkRequest request = DocumentRequestFactory.createFileRequest(option.getOptionValue());
            // Two separate UploadListeners for the option, with different codes, serve as the
            // request's callback and result listener.
            request.callback = new UploadListener(presenter, option, 2);
            request.resultListener = new UploadListener(presenter, option, 3);
            request.execute();
        }
    }
}
