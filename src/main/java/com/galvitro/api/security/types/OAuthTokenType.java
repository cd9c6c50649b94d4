/*
 * One constant, Bearer, whose name matches the scheme AuthTokenFilter expects.
 */
package com.galvitro.api.security.types;

/**
 * The token_type of an OAuth2 token response.
 */
public enum OAuthTokenType {
    Bearer
}
