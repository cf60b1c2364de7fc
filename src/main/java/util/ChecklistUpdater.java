package util;

import java.util.Arrays;
import java.util.Comparator;

import com.garrelia.prm.patient.model.ChecklistGroup;
import com.garrelia.prm.patient.model.ChecklistItem;
import com.garrelia.prm.patient.model.ChecklistOption;

/**
 * Puts a checklist received from the server in display order, in place, while it is parsed off
 * the main thread: groups by group number, items by item number, options by option number.
 * Null arrays are left as they are.
 */
public final class ChecklistUpdater {

    private ChecklistUpdater() {
    }

    public static void applyGroups(ChecklistGroup[] groups) {
        if (groups == null) {
            return;
        }
        Arrays.sort(groups, Comparator.comparingInt(ChecklistGroup::getGroupNo));
        for (ChecklistGroup group : groups) {
            applyItems(group.getItems());
        }
    }

    public static void applyItems(ChecklistItem[] items) {
        if (items == null) {
            return;
        }
        Arrays.sort(items, Comparator.comparingInt(ChecklistItem::getGroupNo).thenComparingInt(ChecklistItem::getItemNo));
        for (ChecklistItem item : items) {
            ChecklistOption[] options = item.getOptions();
            if (options != null) {
                Arrays.sort(options, Comparator.comparingInt(ChecklistOption::getOptionNo));
            }
        }
    }
}
