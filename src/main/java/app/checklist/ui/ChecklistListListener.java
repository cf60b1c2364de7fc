package app.checklist.ui;

/**
 * Owner of a checklist group adapter; a clicked row reaches the list fragment through it.
 */
public interface ChecklistListListener {
}
