/*
 * Runs the automatic search of a dynamic single-selection item when its handler receives message
 * 100.
 */
package app.form3;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class DynamicSearchHandler implements Handler.Callback {
    public final DynamicSingleSelectionItem formItemView;

    public DynamicSearchHandler(DynamicSingleSelectionItem formItemView) {
        this.formItemView = formItemView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // automatic search only runs while the search button is not visible
        if (formItemView.searchButton.getVisibility() == View.VISIBLE) {
            return false;
        }

        switch (msg.what) {
            case 100: {
                // Searches only while no entry is stored and at least three characters are typed:
                // "ab" is ignored, "abc" searches. Returning false lets the Handler's own
                // handleMessage run too.
                if (formItemView.item.getOptions()[0].getOptionValue() == null && formItemView.valueInput.getText().toString().length() >= 3) {
                    formItemView.search();
                }
            }
        }
        return false;
    }
}
