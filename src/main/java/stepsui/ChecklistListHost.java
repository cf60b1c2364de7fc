package stepsui;

/**
 * Marks the host of a list fragment (steps list, stay pager) that the fragment casts back to its
 * concrete screen to reach the presenter.
 */
public interface ChecklistListHost {
}
