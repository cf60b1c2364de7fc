/*
 * Receives a patient's profile: session parameters, the user and the patient record.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;
import com.garrelia.prm.patient.model.Patient;
import com.garrelia.prm.patient.model.SessionParameters;
import com.garrelia.prm.patient.model.UserProfile;

public class PatientProfileResponse {

	/**
	 * Read from the JSON key "applicationOptions", which differs from the field name.
	 */
	@SerializedName("applicationOptions")
	public SessionParameters sessionParameters;

	@SerializedName("user")
	public UserProfile user;

	@SerializedName("patient")
	public Patient patient;
}
