/*
 * Maps each DocumentType ordinal to a small case number so code can switch on an int: patient file
 * 1, clinic file 2, task file 3.
 */
package app.document;

import com.garrelia.prm.patient.model.DocumentType;

public abstract class DocumentTypeSwitchMap {

    public static final /* synthetic */ int[] $SwitchMap$com$garrelia$prm$patient$model$DocumentType;

    static {
        $SwitchMap$com$garrelia$prm$patient$model$DocumentType = new int[DocumentType.values().length];
        // A constant absent at run time raises NoSuchFieldError, which is skipped; unset slots
        // stay 0.
        try {
            $SwitchMap$com$garrelia$prm$patient$model$DocumentType[DocumentType.TYPE_PATIENT_FILE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$DocumentType[DocumentType.TYPE_CLINIC_FILE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$garrelia$prm$patient$model$DocumentType[DocumentType.TYPE_TASK_FILE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
