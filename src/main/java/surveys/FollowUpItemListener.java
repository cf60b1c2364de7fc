package surveys;

/**
 * Marks the follow-up screen that hosts the archived surveys list.
 */
public interface FollowUpItemListener {
}
