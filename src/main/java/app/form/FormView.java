package app.form;

/**
 * The form screen as its controller and item views see it: refresh redraws it after an answer
 * changed.
 */
public interface FormView {
    void refresh();
}
