package resource.ids;

import app.form3.DynamicSingleSelectionItem;
import app.util.TextChangeWatcher;

/**
 * Watches the search field of a dynamic list item. Typing drops the stored choice; from minLength
 * characters on the search button is enabled and an automatic search (message 100) is scheduled.
 */
public final class SearchTextWatcher extends TextChangeWatcher {
    /**
     * Delay before the automatic search, so it runs once the user pauses.
     */
    public static final long SEARCH_DELAY_MS = 500;

    public final int minLength;
    public final DynamicSingleSelectionItem itemView;

    public SearchTextWatcher(int minLength, DynamicSingleSelectionItem itemView) {
        this.minLength = minLength;
        this.itemView = itemView;
    }

    @Override
    public void onTextSettled(CharSequence text) {
        itemView.item.getOptions()[0].setOptionValue(null);
        itemView.item.getOptions()[0].setSelected(false);
        boolean searchable = text != null && text.length() >= minLength;
        itemView.searchButton.setEnabled(searchable);
        itemView.searchHandler.removeMessages(100);
        if (searchable) {
            itemView.searchHandler.sendEmptyMessageDelayed(100, SEARCH_DELAY_MS);
        }
    }
}
