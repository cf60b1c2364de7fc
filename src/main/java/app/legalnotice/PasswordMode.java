/*
 * The four modes that pick ChangePasswordFragment's layout and which listener call a save makes.
 */
package app.legalnotice;

public enum PasswordMode { UPDATE_PASSWORD, MUST_CHANGE_PASSWORD, CREATE_PASSWORD, RESET_PASSWORD }
