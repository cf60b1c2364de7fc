/*
 * Switches the document screen between its list and its empty state once a filter run reports how
 * many items remain. With mode 0, zero results also hide the search layout. With any other mode
 * the search layout stays visible, and only the list and the empty state swap.
 */
package app.document;

import android.view.View;
import android.widget.Filter;

import com.garrelia.prm.patient.screen.document.DocumentActivity;

public class DocumentEmptyStateListener implements Filter.FilterListener {

    public final DocumentActivity activity;
    public final int mode;

    public DocumentEmptyStateListener(DocumentActivity owner, int type) {
        mode = type;
        activity = owner;
    }

    @Override
    public void onFilterComplete(int count) {
        switch (mode) {
            case 0:
                if (count > 0) {
                    activity.documentList.setVisibility(View.VISIBLE);
                    activity.emptyStateLayout.setVisibility(View.GONE);
                    activity.searchLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.documentList.setVisibility(View.GONE);
                    activity.emptyStateLayout.setVisibility(View.VISIBLE);
                    activity.searchLayout.setVisibility(View.GONE);
                }
                break;
            default:
                // This is set before the count is checked, so the search layout is visible even
                // when nothing matches.
                activity.searchLayout.setVisibility(View.VISIBLE);
                if (count > 0) {
                    activity.documentList.setVisibility(View.VISIBLE);
                    activity.emptyStateLayout.setVisibility(View.GONE);
                } else {
                    activity.documentList.setVisibility(View.GONE);
                    activity.emptyStateLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
