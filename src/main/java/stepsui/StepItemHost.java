package stepsui;

/**
 * Marks the screen that hosts a StepItemFragment; the fragment checks for it in onAttach.
 */
public interface StepItemHost {
}
