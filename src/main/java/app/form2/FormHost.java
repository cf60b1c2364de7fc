/*
 * Builds the view tree of one form item inside a fragment and serves the item views that call back
 * into it. onAttach keeps the hosting activity, which every item view gets as its context and
 * which later casts require to be a FormActivity with a FormController presenter. onCreateView
 * reads the item and scroll offset from the arguments, builds the tree through the recursive
 * createItemView and records its root in itemViews. isValid, getItemView and findItemView walk
 * that tree; the lookups serve callbacks, such as the file preview ones, that must find an item by
 * number. onValueSelected starts a document download through the controller.
 */
package app.form2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemTypes;
import com.garrelia.prm.patient.screen.form.FormActivity;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.form.FormActionCallback;
import app.form.FormController;
import app.form3.AddressItemView;
import app.form3.CompositeFormItem;
import app.form3.DateItemView;
import app.form3.DocumentItemView;
import app.form3.DropdownItemView;
import app.form3.DynamicSingleSelectionItem;
import app.form3.EditTextFormItem;
import app.form3.FormItemView;
import app.form3.HelpDialogListener;
import app.form3.InformationLinkFormItem;
import app.form3.MultipleSelectionFormItem;
import app.form3.SingleSelectionFormItem;
import app.network2.NetworkRequest;

import common.DocumentRequestFactory;

/**
 * Shows one form item (arguments BUNDLE_FORM_ITEM and BUNDLE_SCROLL_OFFSET, -1 for the top) as a
 * FormItemView built for its type; a group shows its children inside it.
 */
public class FormHost extends Fragment implements HelpDialogListener {
    /**
     * The top-level view of the shown item; FormActivity reads their answers from it.
     */
    public final ArrayList<FormItemView> itemViews = new ArrayList<>();
    /**
     * Document views that wait for a file request to answer.
     */
    public final ArrayList<FormItemView> pendingItems = new ArrayList<>();
    /**
     * Set in onAttach; createItemView, openLink and onValueSelected use it, so they only work once
     * the fragment is attached.
     */
    public Activity activity;
    /**
     * Rebuilt with each view and holding only an OK button; the help handler fills in its message.
     */
    public AlertDialog messageDialog;
    public FormItem formItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_form_item, container, false);
        LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.form_item_container);
        messageDialog = new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                .setPositiveButton(R.string.common_button_ok, null)
                .create();

        // Emptied because the fragment can create its view again, and itemViews must then hold
        // only the new root.
        itemViews.clear();
        // -1 covers both missing arguments and no offset given; only a positive offset scrolls, so
        // 0 and -1 both start at the top.
        int scrollOffset = -1;
        if (getArguments() != null) {
            formItem = getArguments().getParcelable("BUNDLE_FORM_ITEM");
            scrollOffset = getArguments().getInt("BUNDLE_SCROLL_OFFSET", -1);
        }
        if (formItem != null) {
            FormItemView itemView = createItemView(formItem, false);
            // An unsupported answer type gives null, and the fragment then shows an empty
            // container.
            if (itemView != null) {
                itemViews.add(itemView);
                itemContainer.addView(itemView);
            }
        }
        // The offset is applied once the views are laid out, so redisplaying an item keeps the
        // place the user had reached.
        if (scrollOffset > 0) {
            // Copied into a final local because the Runnable below reads it.
            final int offset = scrollOffset;
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.scrollTo(0, offset);
                }
            });
        }
        return view;
    }

    /**
     * Builds and binds the view of one item, children included. Returns null for an answer type
     * the app cannot show.
     */
    public FormItemView createItemView(FormItem item, boolean child) {
        FormItemView itemView;
        if (item.getItemType() == FormItemTypes.ITEM_GROUP) {
            // The group is bound before its children are built, each of them with child set to
            // true.
            CompositeFormItem group = new CompositeFormItem(activity, child, this);
            group.bind(item);
            FormItem[] children = item.getChildren();
            if (children != null) {
                for (FormItem childItem : children) {
                    FormItemView childView = createItemView(childItem, true);
                    // Hidden children are built and bound but never added, so findItemView, and
                    // the callbacks that rely on it, do not reach them.
                    if (childView != null && childItem.isVisible()) {
                        group.childContainer.addView(childView);
                    }
                }
            }
            group.setOnShowDialogItemHelpListener(this);
            return group;
        }
        if (item.getItemType() == FormItemTypes.INFORMATION_LINK
                || item.getItemType() == FormItemTypes.VALIDATION_ITEM) {
            // The validation item only shows its text before the form is sent.
            itemView = new InformationLinkFormItem(activity, child, this);
        } else {
            // The case number is read from the FormTypeSwitchMap table for the answer type, not
            // taken from the type's ordinal; a number not listed falls to default.
            switch (FormTypeSwitchMap.$SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[item.getAnswerDisplayType().ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 13:
                case 14:
                    itemView = new EditTextFormItem(activity, child, this);
                    break;
                case 6:
                    itemView = new SingleSelectionFormItem(activity, child, this);
                    break;
                case 7:
                    itemView = new MultipleSelectionFormItem(activity, child, this);
                    break;
                case 8:
                    itemView = new DropdownItemView(activity, child, this);
                    break;
                case 9:
                    itemView = new DateItemView(activity, child, this);
                    break;
                case 10:
                    itemView = new AddressItemView(activity, child, this);
                    break;
                case 11:
                case 12:
                    // Document views get the child fragment manager, so fragments they open are
                    // nested in this fragment.
                    itemView = new DocumentItemView(getChildFragmentManager(), activity, child, this, this);
                    break;
                case 15:
                    itemView = new DynamicSingleSelectionItem(activity, child, this);
                    break;
                default:
                    Log.w("FormHost", "Answer type not supported: " + item.getAnswerDisplayType());
                    // Returning before bind leaves the caller to skip the item: onCreateView adds
                    // nothing, and a group leaves that child out.
                    return null;
            }
        }
        itemView.bind(item);
        itemView.setOnShowDialogItemHelpListener(this);
        return itemView;
    }

    /**
     * Checks every shown item, so that each invalid one shows its error.
     */
    public boolean isValid() {
        // There is no early return: every item's isValid runs, so each can show its error, and one
        // failure makes the result false; with no item shown the result is true.
        boolean valid = true;
        for (FormItemView itemView : itemViews) {
            if (!itemView.isValid()) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * The view of the item with this number, looked up in groups too; null when not shown.
     */
    public FormItemView getItemView(int itemNo) {
        // Searches depth first over the roots and returns the first match.
        for (FormItemView itemView : itemViews) {
            FormItemView found = findItemView(itemView, itemNo);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static FormItemView findItemView(FormItemView itemView, int itemNo) {
        // A group matches its own number before its children are searched.
        if (itemView.getItemNo() == itemNo) {
            return itemView;
        }
        if (itemView instanceof CompositeFormItem) {
            // Only views inside childContainer are searched, in display order.
            for (int i = 0; i < itemView.childContainer.getChildCount(); i++) {
                View child = itemView.childContainer.getChildAt(i);
                if (child instanceof FormItemView) {
                    FormItemView found = findItemView((FormItemView) child, itemNo);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Assumes the host is a BaseActivity and leaves opening the link to its presenter.
     */
    public void openLink(String url) {
        ((BaseActivity) activity).presenter.openLink(url);
    }

    /**
     * Downloads and opens the document whose reference was picked (a legal form's template).
     */
    public void onValueSelected(String reference) {
        FormActivity formActivity = (FormActivity) activity;
        FormController presenter = (FormController) formActivity.presenter;
        // The dialog is shown before anything is queued, and the request is stored in both
        // pendingRequest and dialogTask.
        formActivity.downloadingDialog.show();
        NetworkRequest request = DocumentRequestFactory.createDownloadRequest(reference);
        presenter.pendingRequest = request;
        presenter.dialogTask = request;
        request.resultListener = presenter;
        // The request is not run here: it gets its callback and result listener, and the
        // controller is handed a FormActionCallback of kind 0.
        request.callback = new FormActionCallback(presenter, 5);
        presenter.enqueue(new FormActionCallback(presenter, 0));
    }
}
