package app.patient.settings;

/**
 * Marks the screen hosting a settings web page, which the fragment checks for in onAttach.
 */
public interface SettingActionListener {
}
