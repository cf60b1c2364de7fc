/*
 * Maps each ChecklistItemTypes ordinal to a case index: 1 for SINGLE_SELECTION, 2 for DROPDOWN, 3
 * for DATE_TIME_PICKER, 4 for TEXT, and 0 for any other constant. Each assignment catches
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0 instead of failing
 * class initialization.
 */
package app.checklist;

import com.garrelia.prm.patient.model.ChecklistItemTypes;

public abstract class ChecklistItemTypeSwitchMap {
    public static final /* synthetic */ int[] $SwitchMap$com$garrelia$prm$patient$model$ChecklistItemTypes;

    static {
        // Sized to the current number of constants, so every ordinal indexes within range.
        int[] map = new int[ChecklistItemTypes.values().length];
        $SwitchMap$com$garrelia$prm$patient$model$ChecklistItemTypes = map;
        try {
            map[ChecklistItemTypes.SINGLE_SELECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistItemTypes[ChecklistItemTypes.DROPDOWN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistItemTypes[ChecklistItemTypes.DATE_TIME_PICKER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ChecklistItemTypes[ChecklistItemTypes.TEXT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
