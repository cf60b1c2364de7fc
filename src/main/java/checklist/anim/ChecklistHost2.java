package checklist.anim;

/**
 * Screen that hosts the checklist group list. The list keeps it while attached and casts it to the
 * checklist activity to send the validation.
 */
public interface ChecklistHost2 {
}
