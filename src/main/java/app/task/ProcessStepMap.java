/*
 * Maps the ordinals of four ProcessStep constants to the fixed numbers 1 to 4, so a switch can
 * branch on those numbers without depending on the order of the enum.
 */
package app.task;

import com.garrelia.prm.patient.model.ProcessStep;

public abstract class ProcessStepMap {

    /**
     * Ordinals of steps not set below stay 0; each assignment catches NoSuchFieldError, so the
     * table still loads when a constant is absent from ProcessStep at runtime.
     */
    public static final int[] $SwitchMap$com$garrelia$prm$patient$model$ProcessStep = new int[ProcessStep.values().length];

    static {
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ProcessStep[ProcessStep.PRE_ADMISSION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ProcessStep[ProcessStep.PRE_OPERATOIRE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ProcessStep[ProcessStep.POST_OPERATOIRE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$ProcessStep[ProcessStep.ITERATIVE_TASKS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
