/*
 * Set once through the constructor and read through getters only, since there are no setters; the
 * roles list travels beside the two tokens.
 */
package com.galvitro.api.controllers.payloads;

import java.util.List;

/**
 * The access and refresh tokens this API issues, with the access token's lifetime in seconds.
 */
public class JwtResponse {

	private String accessToken;
	private String refreshToken;
	/**
	 * A long, so the lifetime in seconds has no practical overflow limit.
	 */
	private long expiresIn;
	/**
	 * The caller's list reference is stored as passed, with no copy, so later changes to that list
	 * show through getRoles.
	 */
	private List<String> roles;

	public JwtResponse(String accessToken, String refreshToken, long expiresIn, List<String> roles) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
		this.roles = roles;
	}

	public String getAccessToken() {
		return accessToken;
	}
	public String getRefreshToken() {
		return refreshToken;
	}
	public long getExpiresIn() {
		return expiresIn;
	}
	public List<String> getRoles() {
		return roles;
	}
}
