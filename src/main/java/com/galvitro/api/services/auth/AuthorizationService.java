/*
 * Every token goes out through issue, which signs an access and refresh pair carrying the same
 * subject, email and roles; the two differ only in token_use and lifetime. verify checks incoming
 * tokens and requires the matching token_use, so an access token is refused where a refresh token
 * is required, and the other way round. ID tokens are checked against a separate secret and need
 * no token_use. Secrets, lifetimes and the client's credentials come from jdx.auth settings
 * injected into the fields.
 */
package com.galvitro.api.services.auth;

import com.galvitro.api.controllers.payloads.IDTokenObject;
import com.galvitro.api.controllers.payloads.JwtResponse;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.jwk.source.ImmutableSecret;
import com.nimbusds.jose.proc.BadJOSEException;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.proc.SecurityContext;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.stereotype.Service;

/**
 * Issues this API's access and refresh tokens (HS256 JWTs signed with its own secret) for a
 * verified ID token of the sign-in provider, a refresh token, or the configured client, and
 * verifies the access tokens that callers send back.
 */
@Service
public class AuthorizationService {

    /**
     * Both token kinds are signed with the same secret, so this claim is all that tells an access
     * token from a refresh token.
     */
    private static final String TOKEN_USE = "token_use";

    @Value("${jdx.auth.idTokenSecret}")
    private String idTokenSecret;
    @Value("${jdx.auth.jwtSecret}")
    private String jwtSecret;
    @Value("${jdx.auth.accessTokenExpirationSeconds}")
    private long accessTokenExpirationSeconds;
    @Value("${jdx.auth.refreshTokenExpirationSeconds}")
    private long refreshTokenExpirationSeconds;
    @Value("${jdx.auth.client.id}")
    private String clientId;
    @Value("${jdx.auth.client.secret}")
    private String clientSecret;
    @Value("${jdx.auth.client.roles}")
    private List<String> clientRoles;

    /**
     * Exchanges the sign-in provider's ID token: its sub is the user id, its email the username and
     * its roles claim the roles (ROLE_PATIENT when absent).
     */
    public JwtResponse authorize(IDTokenObject idObject) throws BadJOSEException, ParseException, JOSEException {
        // Passing null for use skips the token_use check, so an ID token needs only a valid
        // signature, sub and exp.
        JWTClaimsSet claims = verify(idObject.getIdToken(), idTokenSecret, null);
        List<String> roles = claims.getStringListClaim("roles");
        // Example: an ID token without a roles claim yields access and refresh tokens holding
        // [ROLE_PATIENT].
        return issue(claims.getSubject(), claims.getStringClaim("email"), roles == null ? List.of("ROLE_PATIENT") : roles);
    }

    public JwtResponse refreshToken(String refreshToken) throws BadJOSEException, ParseException, JOSEException {
        // Requires token_use "refresh", so an access token sent here is refused.
        JWTClaimsSet claims = verify(refreshToken, jwtSecret, "refresh");
        // The new pair copies subject, email and roles from the refresh token; nothing is looked
        // up again.
        return issue(claims.getSubject(), claims.getStringClaim("email"), claims.getStringListClaim("roles"));
    }

    /**
     * Gives tokens to the client configured in the settings, and null to any other.
     */
    public JwtResponse clientCredentials(String id, String secret) throws JOSEException {
        // Both comparisons use MessageDigest.isEqual, whose running time does not depend on where
        // the bytes first differ; a null id or secret throws NullPointerException.
        if (!MessageDigest.isEqual(id.getBytes(StandardCharsets.UTF_8), clientId.getBytes(StandardCharsets.UTF_8))
                || !MessageDigest.isEqual(secret.getBytes(StandardCharsets.UTF_8), clientSecret.getBytes(StandardCharsets.UTF_8))) {
            // Returning null instead of throwing leaves the caller to choose the error response.
            return null;
        }
        // The client id serves as both the subject and the email claim, so the resulting caller
        // has the client id as user id and username.
        return issue(clientId, clientId, clientRoles);
    }

    /**
     * Returns the caller named by an unexpired access token of this API.
     */
    public UserDetailsImpl verifyAccessToken(String accessToken) throws BadJOSEException, ParseException, JOSEException {
        JWTClaimsSet claims = verify(accessToken, jwtSecret, "access");
        // Each role string becomes a SimpleGrantedAuthority verbatim, so entries must already
        // carry the ROLE_ prefix for role checks to match.
        List<GrantedAuthority> authorities = claims.getStringListClaim("roles").stream()
                .map(SimpleGrantedAuthority::new).collect(Collectors.toList());
        return new UserDetailsImpl(claims.getSubject(), claims.getStringClaim("email"), authorities);
    }

    private JwtResponse issue(String subject, String email, List<String> roles) throws JOSEException {
        // The third argument is the access token's lifetime in seconds; the refresh token's longer
        // or shorter lifetime is not reported.
        return new JwtResponse(sign(subject, email, roles, "access", accessTokenExpirationSeconds),
                sign(subject, email, roles, "refresh", refreshTokenExpirationSeconds), accessTokenExpirationSeconds, roles);
    }

    private String sign(String subject, String email, List<String> roles, String use, long seconds) throws JOSEException {
        Date now = new Date();
        JWTClaimsSet claims = new JWTClaimsSet.Builder().subject(subject).claim("email", email).claim("roles", roles)
                .claim(TOKEN_USE, use).issueTime(now).expirationTime(new Date(now.getTime() + seconds * 1000)).build();
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
        // Always signed with jwtSecret and never with idTokenSecret, so only verify calls given
        // jwtSecret accept these tokens. MACSigner throws if the secret is shorter than 256 bits.
        jwt.sign(new MACSigner(jwtSecret.getBytes(StandardCharsets.UTF_8)));
        return jwt.serialize();
    }

    /**
     * Checks the HS256 signature against the secret, the expiry, and the token_use claim when one
     * is asked for.
     */
    private JWTClaimsSet verify(String token, String secret, String use) throws BadJOSEException, ParseException, JOSEException {
        DefaultJWTProcessor<SecurityContext> processor = new DefaultJWTProcessor<>();
        // The key selector accepts only HS256 headers, so a token signed with any other algorithm
        // is refused before its claims are read.
        processor.setJWSKeySelector(new JWSVerificationKeySelector<>(JWSAlgorithm.HS256,
                new ImmutableSecret<>(secret.getBytes(StandardCharsets.UTF_8))));
        // When a use is given, token_use must equal it exactly; null builds no exact-match set and
        // skips the check.
        JWTClaimsSet exact = use == null ? null : new JWTClaimsSet.Builder().claim(TOKEN_USE, use).build();
        // sub and exp must be present, and DefaultJWTClaimsVerifier also refuses an exp in the
        // past, within its default clock skew.
        processor.setJWTClaimsSetVerifier(new DefaultJWTClaimsVerifier<>(exact, Set.of("sub", "exp")));
        // Malformed tokens throw ParseException; a bad signature or bad claims throw
        // BadJOSEException.
        return processor.process(token, null);
    }
}
