package app.sorting;

import com.garrelia.prm.patient.model.PatientStayLight;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the stays of the stay list. Kind 2 puts the most recent surgery date first; stays
 * without a date come last. Any other kind puts the earliest surgery date first.
 */
public final class StaySortComparator implements Comparator {
    public final int kind;

    public StaySortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        Date date1 = ((PatientStayLight) first).getSurgeryDate();
        Date date2 = ((PatientStayLight) second).getSurgeryDate();
        if (date1 == null || date2 == null) {
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }
        return kind == 2 ? date2.compareTo(date1) : date1.compareTo(date2);
    }
}
