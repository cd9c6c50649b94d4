/*
 * A mutable bean whose Jackson @JsonProperty names give the snake_case keys access_token,
 * refresh_token, expires_in, scope and token_type, both when writing and when reading JSON, while
 * Java code keeps camelCase accessors.
 */
package com.galvitro.api.controllers.payloads;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galvitro.api.security.types.OAuthTokenType;

/**
 * An OAuth2 token response, in the field names of the OAuth2 specification.
 */
public class OAuth2TokenDTO {

	/**
	 * The annotation sits on the private field, yet Jackson joins it with the matching getter and
	 * setter, so the renamed key holds in both directions.
	 */
	@JsonProperty("access_token")
	private String accessToken;
	@JsonProperty("refresh_token")
	private String refreshToken;
	@JsonProperty("expires_in")
	private long expiresIn;
	/**
	 * An array, so scope is written as a JSON array of strings rather than one space-separated
	 * string.
	 */
	@JsonProperty("scope")
	private String[] scope;
	@JsonProperty("token_type")
	private OAuthTokenType tokenType;

	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getRefreshToken() {
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	public long getExpiresIn() {
		return expiresIn;
	}
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
	public String[] getScope() {
		return scope;
	}
	public void setScope(String[] scope) {
		this.scope = scope;
	}
	public OAuthTokenType getTokenType() {
		return tokenType;
	}
	public void setTokenType(OAuthTokenType tokenType) {
		this.tokenType = tokenType;
	}
}
