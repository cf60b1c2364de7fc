/*
 * Lets the user pick one entry from a server-side list by typing into an autocomplete field, and
 * stores the pick as the value of the item's first option. Typing or the search button leads to
 * search, which sends the query with the item's additional data and lets DynamicListCallback fill
 * the shared adapter. bind ensures that first option exists. When the option already holds a
 * value, bind loads the matching entry so its label can be shown. initViews must run before bind
 * or search, since both use the views it creates.
 */
package app.form3;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import app.form2.FormHost;
import app.mysteps2.ItemClickListener;
import app.network2.NetworkRequest;
import app.network3.ApiEndpoint;
import com.garrelia.prm.patient.model.FormItem;
import com.garrelia.prm.patient.model.FormItemOption;
import com.sainthilaire.prm.patient.R;
import resource.ids.SearchTextWatcher;

import java.util.ArrayList;

// Single Selection Dynamic item
public final class DynamicSingleSelectionItem extends FormItemView implements View.OnClickListener {

    public AutoCompleteTextView valueInput;
    public Button searchButton;
    public TextView messageView;
    public DynamicListAdapter adapter;
    public Handler searchHandler;
    public SearchTextWatcher textWatcher;

    public DynamicSingleSelectionItem(Context context, boolean isManager, FormHost listener) {
        super(context, isManager, listener);
    }

    @Override
    public boolean isValid() {
        // Validity needs a stored value in the first option, whatever the item's mandatory flag.
        boolean result = item.getOptions()[0].getOptionValue() != null;
        if (!result) {
            showError();
        }
        return result;
    }

    // check if user has entered the search
    @Override
    public boolean hasValue() {
        return item.getOptions()[0].getOptionValue() != null;
    }

    @Override
    public void bind(FormItem item) {
        super.bind(item);

        // make sure there is an option holding the selection
        if (this.item.getOptions().length == 0) {
            FormItemOption[] options = new FormItemOption[1];
            options[0] = new FormItemOption(this.item.getItemNo());
            this.item.setOptions(options);
        }

        // load the selected entry if the selection is present
        if (null != this.item.getOptions() && this.item.getOptions().length > 0 && this.item.getOptions()[0].getOptionValue() != null) {
            String additionalData = this.item.getAdditionalData();
            String optionValue = this.item.getOptions()[0].getOptionValue();
            NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_DYNAMIC_LIST_ITEM);
            // URL properties are added in order: additional data first, then the stored value.
            // Kinds 2 and 3 route the load's error and response, and the input stays disabled
            // until one of them re-enables it.
            request.addUrlProperty(additionalData);
            request.addUrlProperty(optionValue == null ? "" : optionValue);
            request.resultListener = new DynamicListCallback(this, 2);
            request.callback = new DynamicListCallback(this, 3);
            valueInput.setEnabled(false);
            request.execute();
        }
    }

    @Override
    public void hideError() {
        super.hideError();
        valueInput.getBackground().clearColorFilter();
    }

    @Override
    public void initViews() {
        super.initViews();

        View innerView = View.inflate(getContext(), R.layout.view_form_item_dynamic_single_selection_list, null);
        childContainer.addView(innerView);

        //set up the adapter for auto complete
        adapter = new DynamicListAdapter(context, android.R.layout.simple_dropdown_item_1line);
        adapter.items = new ArrayList<>();
        valueInput = (AutoCompleteTextView) findViewById(R.id.autocomplete_form_item_dynamic_single_selection_value);
        // Suggestions drop down from the third typed character, matching the three-character
        // minimum of the automatic search.
        valueInput.setThreshold(3);
        valueInput.setAdapter(adapter);
        valueInput.setOnItemClickListener(new ItemClickListener(this, 1));
        textWatcher = (new SearchTextWatcher(3, this));
        valueInput.addTextChangedListener(textWatcher);
        searchHandler = new Handler(new DynamicSearchHandler(this));

        //set up the buttons
        searchButton = (Button) findViewById(R.id.button_form_item_dynamic_single_selection_search);
        searchButton.setOnClickListener(this);
        searchButton.setEnabled(false);
        Button clearButton = (Button) findViewById(R.id.button_form_item_dynamic_single_selection_clear);
        clearButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.textview_form_item_dynamic_single_selection_message);
        // The message view stays hidden until a search or a failed request makes it visible.
        messageView.setVisibility(GONE);
    }

    @Override
    public void showError() {
        super.showError();

        //use the named colors
        valueInput.getBackground().setColorFilter(context.getResources().getColor(R.color.all_text_error), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Empties the suggestion list once one entry is picked.
     */
    public void clearSuggestions() {
        adapter.items.clear();
        // Without notifyDataSetChanged the dropdown would keep showing the removed entries.
        adapter.notifyDataSetChanged();
    }

    // do the search for matching entries
    public void search() {
        String query = valueInput.getText().toString();
        String additionalData = item.getAdditionalData();
        NetworkRequest request = new NetworkRequest(ApiEndpoint.GET_DYNAMIC_LIST);
        request.addUrlProperty(additionalData);
        // The query is URL-encoded because it becomes part of the request URL, after the
        // additional data.
        request.addUrlProperty(Uri.encode(query));
        request.resultListener = new DynamicListCallback(this, 0);
        request.callback = new DynamicListCallback(this, 1);
        // The button stays disabled while the request runs; DynamicListCallback re-enables it only
        // on a search error.
        searchButton.setEnabled(false);
        messageView.setVisibility(VISIBLE);
        messageView.setText(R.string.activityform_form_item_dynamic_single_selection_loading);
        request.execute();
    }

    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_form_item_dynamic_single_selection_clear: {
                // Clearing the text goes through the text watcher like any other edit; the stored
                // option value is not touched here.
                this.valueInput.setText("");
                break;
            }
            case R.id.button_form_item_dynamic_single_selection_search: {
                this.search();
            }
        }
    }
}
