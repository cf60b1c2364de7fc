package sorting;

import com.garrelia.prm.patient.model.ComparatorValue;

import java.util.Comparator;
import java.util.Date;

import app.document.model.ParcelableSelection;

/**
 * Orders the document list. Kind 2 sorts categories by code, so the received-files category
 * (code 0) stays first; kind 3 sorts documents and attachments newest first by their comparison
 * date, with undated ones last.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (this.kind) {
            case 2:
                return Integer.compare(((ParcelableSelection) first).code, ((ParcelableSelection) second).code);
            default:
                Date date1 = ((ComparatorValue) first).getComparisonDate();
                Date date2 = ((ComparatorValue) second).getComparisonDate();
                if (date1 == null || date2 == null) {
                    return date1 == null ? (date2 == null ? 0 : 1) : -1;
                }
                return date2.compareTo(date1);
        }
    }
}
