/*
 * Builds a lookup table from TaskType ordinals to case numbers, from 1 for FILL_SURVEY through 10
 * for UNKNOWN. Each entry is set in its own try block, so a constant missing at run time only
 * leaves its slot at 0 and does not stop the static initializer.
 */
package app.model;

import com.garrelia.prm.patient.model.TaskType;

public abstract class TaskTypeSwitchMap {

    /**
     * Sized by the enum length at run time, so indexing by the ordinal of any present constant
     * stays in bounds; slots that are never filled read 0.
     */
    public static final int[] $SwitchMap$com$garrelia$prm$patient$model$TaskType = new int[TaskType.values().length];

    static {
        try {
            // NoSuchFieldError is thrown when the enum class loaded at run time lacks the named
            // constant; catching it keeps the remaining mappings.
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.FILL_SURVEY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.INCOMING_DOCUMENT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.INCOMING_PATIENT_DOCUMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.REQUESTED_DOCUMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.CONSTANT_INPUT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.FILL_FORM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.FILL_CHECKLIST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.UPDATE_PATIENT_DOCUMENT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.PARTNER_TASK.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$TaskType[TaskType.UNKNOWN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}
