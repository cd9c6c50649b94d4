/*
 * Runs once per request, before Spring Security's form-login filter. It asks AuthorizationService
 * to verify the bearer token and stores the resulting UserDetailsImpl in the security context, so
 * later authorization checks see the caller's roles.
 */
package com.galvitro.api.security;

import com.galvitro.api.services.auth.AuthorizationService;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Turns a valid "Authorization: Bearer" access token into the request's authentication; any
 * other request goes on unauthenticated.
 */
public class AuthTokenFilter extends OncePerRequestFilter {

    private final AuthorizationService authorizationService;

    public AuthTokenFilter(AuthorizationService authorizationService) {
        this.authorizationService = authorizationService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        String header = request.getHeader("Authorization");
        // The prefix check is case-sensitive and includes the space, so a lower-case "bearer"
        // leaves the request unauthenticated; substring(7) then drops exactly "Bearer ".
        if (header != null && header.startsWith("Bearer ")) {
            try {
                UserDetailsImpl user = authorizationService.verifyAccessToken(header.substring(7));
                // Credentials are null because the token has already been checked; the authorities
                // come from the token's roles claim.
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
            } catch (Exception e) {
                // A bad, expired or refresh token is only logged at debug level, and the request
                // goes on unauthenticated; the configured entry point answers 401 if the path
                // needs a caller.
                logger.debug("Refused bearer token: " + e.getMessage());
            }
        }
        // Reached on every path, with or without a caller, so the open endpoints still work when
        // the token is missing or refused.
        chain.doFilter(request, response);
    }
}
