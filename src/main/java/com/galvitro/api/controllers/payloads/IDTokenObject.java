/*
 * One mutable string property; the token is kept exactly as sent, with no parsing or blank check
 * here.
 */
package com.galvitro.api.controllers.payloads;

/**
 * The sign-in provider's ID token, sent to be exchanged for this API's tokens.
 */
public class IDTokenObject {

	private String idToken;

	public String getIdToken() {
		return idToken;
	}
	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}
}
