/*
 * Receives a user's account view: patient data, the current stay, the user profile and a flag
 * controlling whether the stay QR code is shown.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.PatientStay;
import com.garrelia.prm.patient.model.UserProfile;

public class MyAccountResponse {

	@SerializedName("patient")
	private Patient patient;

	@SerializedName("patientStay")
	private PatientStay patientStay;

	/**
	 * Stays false when the key is missing, because it is a primitive boolean.
	 */
	@SerializedName("showPatientStayQRCode")
	private boolean showPatientStayQRCode;

	@SerializedName("userProfile")
	private UserProfile userProfile;

	/**
	 * Getters return the nested objects as read from JSON, and each is null when its key is
	 * missing.
	 */
	public final Patient getPatient() {
		return patient;
	}

	public final PatientStay getPatientStay() {
		return patientStay;
	}

	public final UserProfile getUserProfile() {
		return userProfile;
	}

	public final boolean isShowPatientStayQRCode() {
		return showPatientStayQRCode;
	}
}
