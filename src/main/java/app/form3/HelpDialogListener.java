package app.form3;

/**
 * Marks the host that shows an item's help text. The help click handler casts it to FormHost and
 * fills its message dialog.
 */
public interface HelpDialogListener {
}
