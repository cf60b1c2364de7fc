package checklist.anim;

/**
 * Screen that hosts a checklist group's detail sheet. The sheet and the list rows keep it while
 * attached and cast it to the checklist activity to send requests.
 */
public interface ChecklistHost {
}
