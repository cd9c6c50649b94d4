/*
 * Carries one property; @NotBlank rejects null, empty or whitespace-only tokens, but only when the
 * object is validated, for example through @Valid on a handler parameter.
 */
package com.galvitro.api.controllers.payloads;

import javax.validation.constraints.NotBlank;

/**
 * A refresh token this API issued, sent to get new tokens.
 */
public class TokenRefreshRequest {

	@NotBlank
	private String refreshToken;

	public String getRefreshToken() {
		return refreshToken;
	}
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
