/*
 * Settings for a connected-device account, mapped by Gson: account and API addresses, client
 * credentials, requested scopes, last refresh time and connection state. There are no setters, and
 * isConnected is a Boolean, so it stays null when the JSON has no such key.
 */
package com.garrelia.prm.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class WithingsConnectedDeviceSettings
{
	@SerializedName( "accountUrl" )
	private String accountUrl;

	@SerializedName( "apiUrl" )
	private String apiUrl;

	@SerializedName( "clientId" )
	private String clientId;

	@SerializedName( "clientSecret" )
	private String clientSecret;

	@SerializedName( "scopes" )
	private List<String> scopes;

	@SerializedName( "lastRefreshDate" )
	private Date lastRefreshDate;

	@SerializedName( "isConnected" )
	private Boolean isConnected;

	public final String getAccountUrl() {
		return accountUrl;
	}

	public final String getApiUrl() {
		return apiUrl;
	}

	public final String getClientId() {
		return clientId;
	}

	public final String getClientSecret() {
		return clientSecret;
	}

	public final Date getLastRefreshDate() {
		return lastRefreshDate;
	}

	public final Boolean getIsConnected() {
		return isConnected;
	}
}
