package app.checklist.ui;

/**
 * Receives clicks on checklist group rows; the rows cast it back to their adapter to find the
 * clicked group.
 */
public interface GroupClickListener {
}
