/*
 * Generic server envelope: a status code, a success flag, a message and an untyped payload.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class GenericNetworkResponse {

	@SerializedName("prmStatusCode")
	public int prmStatusCode;

	@SerializedName("success")
	public boolean success;

	@SerializedName("message")
	public String message;

	/**
	 * Kept as a JsonElement so callers can turn it into a concrete type once they know what it
	 * holds.
	 */
	@SerializedName("data")
	public JsonElement data;
}
