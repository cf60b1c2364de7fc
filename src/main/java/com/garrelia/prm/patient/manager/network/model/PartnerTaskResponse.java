/*
 * Receives a partner task: an id, a code, a title, a description and a URL, all as strings.
 */
package com.garrelia.prm.patient.manager.network.model;

import com.google.gson.annotations.SerializedName;

public class PartnerTaskResponse {

	@SerializedName("taskId")
	public String taskId;

	@SerializedName("code")
	public String code;

	@SerializedName("title")
	public String title;

	@SerializedName("description")
	public String description;

	@SerializedName("url")
	public String url;
}
