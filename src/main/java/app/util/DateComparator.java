package app.util;

import com.garrelia.prm.patient.model.ComparatorValue;

import java.util.Comparator;
import java.util.Date;

/**
 * This is a raw Comparator. Both arguments must be ComparatorValue, or the casts throw
 * ClassCastException.
 */
public class DateComparator implements Comparator {
    public boolean ascending;

    public DateComparator() {
        ascending = true;
    }

    /**
     * Compares 2 dates to check which one is bigger. It will respect the ascending flag if the dates are different,
     * only to return 0 if the dates are the same. A missing date follows the ascending flag, whichever argument
     * it is in.
     */
    public int compare(Object obj1, Object obj2) {
        ComparatorValue value1 = (ComparatorValue) obj1;
        ComparatorValue value2 = (ComparatorValue) obj2;

        Date date1 = value1.getComparisonDate();
        Date date2 = value2.getComparisonDate();
        // A null first date sorts after dated values when ascending. Two nulls are equal.
        if (date1 == null && date2 != null) {
            return ascending ? 1 : -1;
        } else if (date1 == null) {
            return 0;
        } else if (date2 == null) {
            return ascending ? -1 : 1;
        }

        // Dates are compared by epoch milliseconds.
        long time1 = date1.getTime();
        long time2 = date2.getTime();
        if (time1 > time2){
            return ascending ? 1 : -1;
        } else  if (time1 == time2) {
            return  0;
        } else {
            return ascending ? -1 : 1;
        }
    }

    // Leaves the ascending flag unset, so dates sort in descending order
    public DateComparator(int ignored) {}
}
