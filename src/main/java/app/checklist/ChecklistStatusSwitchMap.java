/*
 * Maps each ChecklistStatuses ordinal to a case index: 1 for NOT_SET through 5 for INCOMPLETE, and
 * 0 for any other constant. These indices differ from the status codes ChecklistGroupDetail
 * stores. Each assignment catches NoSuchFieldError, so a constant missing at run time leaves its
 * slot at 0 instead of stopping initialization.
 */
package app.checklist;

import com.garrelia.prm.patient.model.ChecklistStatuses;

public abstract class ChecklistStatusSwitchMap {
    public static final /* synthetic */ int[] $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses;

    static {
        int[] map = new int[ChecklistStatuses.values().length];
        $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses = map;
        try {
            map[ChecklistStatuses.NOT_SET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses[ChecklistStatuses.NOT_DONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses[ChecklistStatuses.DONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses[ChecklistStatuses.IGNORED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistStatuses[ChecklistStatuses.INCOMPLETE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}
