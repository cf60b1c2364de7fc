/*
 * Holds two lookup tables that turn the ordinal of an AnswerDisplayType or FormItemTypes constant
 * into a fixed case number. A switch on these enums can then branch on stable numbers instead of
 * raw ordinals. Each array is as long as its enum's values(), and a slot that no entry fills stays
 * 0, which is used for none of the listed constants. The static block fills both tables once, when
 * the class is first initialised.
 */
package app.form2;

import com.garrelia.prm.patient.model.AnswerDisplayType;
import com.garrelia.prm.patient.model.FormItemTypes;

/**
 * Ordinal lookup tables for switches over the form enums.
 */
public abstract class FormTypeSwitchMap {
    /**
     * Case numbers run from 1 for NUMERIC to 16 for UNKNOWN. For example, TEXT maps to 3 whatever
     * its ordinal is, so case 3 stays tied to TEXT even if the enum's order changes.
     */
    public static final int[] $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType = new int[AnswerDisplayType.values().length];
    public static final int[] $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes;

    static {
        // Each assignment sits in its own try, so a constant missing from the enum class present
        // at run time raises NoSuchFieldError only for that entry. The error is swallowed, the
        // slot stays 0, and the remaining entries are still filled.
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.DECIMAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.TEXT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.PHONE_NUMBER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.EMAIL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.SINGLE_SELECTION.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.MULTIPLE_SELECTION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.DROPDOWN_LIST.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.DATE_PICKER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.ADDRESS_PICKER.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.DOCUMENT_PICKER.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.LEGAL_DOCUMENT_FORM.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.SOCIAL_SECURITY_NUMBER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.AVS_SOCIAL_SECURITY_NUMBER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.DYNAMIC_SINGLE_SELECTION_LIST.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN is numbered like any other constant and gets the last number, 16.
            $SwitchMap$com$garrelia$prm$patient$model$AnswerDisplayType[AnswerDisplayType.UNKNOWN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // Built the same way as the first table, with case numbers from 1 for ITEM to 5 for
        // UNKNOWN.
        $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes = new int[FormItemTypes.values().length];
        try {
            $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes[FormItemTypes.ITEM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes[FormItemTypes.VALIDATION_ITEM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes[FormItemTypes.ITEM_GROUP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes[FormItemTypes.INFORMATION_LINK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$garrelia$prm$patient$model$FormItemTypes[FormItemTypes.UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
