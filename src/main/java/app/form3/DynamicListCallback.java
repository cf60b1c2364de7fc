/*
 * Receives the results of the two network requests made by a dynamic single-selection item and
 * writes them into that item's views. kind tells four roles apart: 0 and 2 are result listeners
 * for the search and for the stored-entry load, and 1 and 3 are the response callbacks for them.
 * Errors re-enable the control that was disabled before the request and show the payload in the
 * message view. Responses refill the item's shared suggestion list.
 */
package app.form3;

import android.view.View;

import app.network.NetworkClient;
import app.network2.NetworkRequest;
import app.network2.ResponseCallback;
import app.network2.ResultListener;
import com.garrelia.prm.patient.manager.network.model.DynamicListItemResponse;
import com.garrelia.prm.patient.manager.network.model.DynamicListResponse;
import com.sainthilaire.prm.patient.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DynamicListCallback implements ResultListener, ResponseCallback {
    public final int kind;
    public final DynamicSingleSelectionItem item;

    public DynamicListCallback(DynamicSingleSelectionItem vwitem, int kind) {
        this.kind = kind;
        item = vwitem;
    }

    @Override
    public void onResult(NetworkRequest request, NetworkClient result) {
        // Kind 0 is a search failure and re-enables the search button; every other kind re-enables
        // the text input that bind disabled. The payload is cast to String, so an error result
        // must carry text.
        switch (kind) {
            case 0: {
                // get dynamic list error
                item.searchButton.setEnabled(true);
                item.messageView.setVisibility(View.VISIBLE);
                item.messageView.setText(item.context.
                        getString(R.string.activityform_form_item_dynamic_error, (String) result.payload));
                break;
            }
            default: {
                // get dynamic list item error
                item.valueInput.setEnabled(true);
                item.messageView.setVisibility(View.VISIBLE);
                item.messageView.setText(item.context.
                        getString(R.string.activityform_form_item_dynamic_error, (String) result.payload));
            }
        }
    }

    @Override
    public void onResponse(NetworkRequest trace, Object data) {
        switch (kind) {
            case 1: {
                // get dynamic list response
                DynamicListResponse response = (DynamicListResponse) data;
                if (response != null) {
                    if (response.getItems().isEmpty()) {
                        item.messageView.setText(R.string.activityform_form_item_dynamic_single_selection_no_result);
                    } else if (response.hasMoreResult()) {
                        item.messageView.setText(R.string.activityform_form_item_dynamic_single_selection_has_more_results);
                    } else {
                        item.messageView.setText("");
                    }
                    List list = response.getItems();
                    // The adapter's own list is emptied and refilled in place, then
                    // notifyDataSetChanged redraws the suggestions.
                    ArrayList items = item.adapter.items;
                    items.clear();
                    items.addAll(list);
                    item.adapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                // get dynamic list item response, populate the auto complete text view
                DynamicListItemResponse response = (DynamicListItemResponse) data;
                if (response != null) {
                    // The watcher is detached while the label is written, so this programmatic
                    // change does not reach SearchTextWatcher; setText with false also skips
                    // dropdown filtering. Input is re-enabled last, after bind disabled it for the
                    // load.
                    item.valueInput.removeTextChangedListener(item.textWatcher);
                    List list = Arrays.asList(new DynamicListItemResponse[]{response});
                    ArrayList items = item.adapter.items;
                    items.clear();
                    items.addAll(list);
                    item.adapter.notifyDataSetChanged();
                    item.valueInput.setText(response.getLabel(), false);
                    item.valueInput.addTextChangedListener(item.textWatcher);
                    item.valueInput.setEnabled(true);
                }
            }
        }
    }
}
