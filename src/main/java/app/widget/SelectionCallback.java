package app.widget;

/**
 * Callback receiving the number of chosen items before and after a selection change.
 */
public interface SelectionCallback {
    void onSelectionChanged(int previousChoiceCount, int newChoiceCount);
}
