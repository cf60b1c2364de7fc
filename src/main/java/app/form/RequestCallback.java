/*
 * Turns the GET_FORM answer into the form controller's state, then opens the first screen of the
 * form. onResponse first replaces the form and rebuilds the item index and the group-children
 * index. Only after that does it check whether the screen is attached, so the controller holds the
 * new form even when no screen is left to update. On an attached screen it shows, in this order of
 * precedence, the no-items dialog, the FormInvalidFragment, the FormIntroductionFragment or the
 * category list. The two static helpers build the invalid-form screen's argument from the form's
 * comments.
 */
package app.form;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.model.Form;
import com.garrelia.prm.patient.model.FormComment;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormStatuses;
import com.garrelia.prm.patient.model.PreAdFile;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.List;

import app.form2.FormIntroductionFragment;
import app.form2.FormInvalidFragment;
import app.formmodel.InvalidFormComment;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;

/**
 * Answer to the GET_FORM request of FormActivity (kind 2): stores the form, indexes its items by
 * number and the children of each group, then opens the first screen of the form.
 */
public final class RequestCallback implements ResponseCallback {
    public final FormController controller;
    public final int kind;

    public RequestCallback(FormController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onResponse(NetworkRequest networkRequest, Object obj) {
        Form form = (Form) obj;
        FormController controller = this.controller;
        controller.form = form;
        // Both indexes are emptied first, so a second answer leaves no item or child of the
        // previous form behind.
        controller.items.clear();
        controller.groupChildren.clear();
        FormItem[] items = form == null ? null : form.getItems();
        if (items != null) {
            for (FormItem item : items) {
                controller.items.put(item.getItemNo(), item);
                // Children are listed in the order the form gives them.
                Integer parentItemNo = item.getParentItemNo();
                if (parentItemNo != null) {
                    List<Integer> children = controller.groupChildren.get(parentItemNo);
                    // The first child of a parent creates its list: for items 1 (a group), 2 and 3
                    // (both with parent 1), the index becomes 1 → [2, 3].
                    if (children == null) {
                        children = new ArrayList<>();
                        controller.groupChildren.put(parentItemNo, children);
                    }
                    children.add(item.getItemNo());
                }
            }
        }
        // The state above is kept even when the screen went away; only the screen updates are
        // skipped.
        if (!controller.isAttached()) {
            return;
        }
        FormActivity activity = (FormActivity) controller.view;
        activity.refreshUi();
        // A form without items or without a category holding items has nothing to fill.
        if (items == null || items.length == 0 || form.getCategories() == null
                || controller.getCategoriesWithItems().length == 0) {
            // A null form also ends here: its items are null, so the condition stops before
            // form.getCategories() is called.
            activity.errorNotItemsDialog.show();
            return;
        }
        activity.formTitle = form.getTitle();
        activity.getSupportActionBar().setTitle(form.getTitle());

        FormComment comment = latestComment(form);
        String[] introMessages = form.getIntroMessages();
        Fragment fragment;
        String tag;
        Bundle args = new Bundle();
        // An INVALID form with no comment left to show falls through to the introduction or the
        // category list.
        if (form.getStatus() == FormStatuses.INVALID && comment != null) {
            // A form sent back by the clinic opens on the reasons, then the categories to correct.
            args.putParcelable(FormInvalidFragment.COMMENT_KEY, toInvalidComment(comment));
            fragment = new FormInvalidFragment();
            tag = FormActivity.invalidFormFragmentTag;
        } else if (introMessages != null && introMessages.length > 0) {
            args.putString(FormIntroductionFragment.INTRODUCTION_TITLE_KEY, form.getTitle());
            args.putStringArray(FormIntroductionFragment.INTRODUCTION_MESSAGE_KEY, introMessages);
            fragment = new FormIntroductionFragment();
            tag = FormActivity.introductionFragmentTag;
        } else {
            // With no special screen to show, the screen opens its category list itself and no
            // fragment is replaced here.
            activity.showCategoryFragment();
            return;
        }
        fragment.setArguments(args);
        // The fragment replaces whatever layout_fragment held and is registered under its tag.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_fragment, fragment, tag)
                .commit();
    }

    /**
     * The last comment not dismissed, or null.
     */
    public static FormComment latestComment(Form form) {
        FormComment[] comments = form.getComments();
        FormComment latest = null;
        if (comments != null) {
            // Later comments overwrite earlier ones, so the last undismissed one in array order
            // wins: [A, B dismissed, C] gives C, [A, B dismissed] gives A, and a null array or all
            // dismissed gives null.
            for (FormComment comment : comments) {
                if (comment != null && !comment.isDismissed()) {
                    latest = comment;
                }
            }
        }
        return latest;
    }

    public static InvalidFormComment toInvalidComment(FormComment comment) {
        InvalidFormComment invalid = new InvalidFormComment();
        StringBuilder documents = new StringBuilder();
        PreAdFile[] files = comment.getFilesError();
        if (files != null) {
            for (PreAdFile file : files) {
                // The separator goes before every name but the first, so files a.pdf and b.jpg
                // give "a.pdf, b.jpg" and no files give an empty string.
                if (documents.length() > 0) {
                    documents.append(", ");
                }
                documents.append(file.getName());
            }
        }
        invalid.invalidDocuments = documents.toString();
        // Missing categories or author become empty strings; message and date are copied as they
        // are, and a null date is written to the parcel as -1.
        invalid.invalidCategories = comment.getCategories() == null ? "" : comment.getCategories();
        invalid.doctorName = comment.getAuthor() == null ? "" : comment.getAuthor().getFullName();
        invalid.message = comment.getComment();
        invalid.date = comment.getCreatedOn();
        return invalid;
    }
}
