package app.patient.settings;

/**
 * Marks the screen hosting the settings list, which the fragment checks for in onAttach.
 */
public interface SettingNavigator {
}
