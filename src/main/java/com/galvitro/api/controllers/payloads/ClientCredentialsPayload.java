/*
 * Two string properties filled through setters and read through getters; unlike
 * TokenRefreshRequest's field, neither carries a blank check.
 */
package com.galvitro.api.controllers.payloads;

/**
 * A machine client's id and secret, sent to get tokens.
 */
public class ClientCredentialsPayload {

	private String clientId;
	private String clientSecret;

	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getClientSecret() {
		return clientSecret;
	}
	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
