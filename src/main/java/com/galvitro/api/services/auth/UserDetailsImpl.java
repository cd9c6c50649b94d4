/*
 * Immutable holder that AuthorizationService.verifyAccessToken builds from a token's sub, email
 * and roles claims, and that AuthTokenFilter stores as the principal. It has no password, and
 * every account flag reports true because only the token decides validity.
 */
package com.galvitro.api.services.auth;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * The caller named by a verified access token: its user id, username and roles.
 */
public class UserDetailsImpl implements UserDetails {

    private final String userId;
    private final String username;
    private final List<GrantedAuthority> authorities;

    public UserDetailsImpl(String userId, String username, List<GrantedAuthority> authorities) {
        this.userId = userId;
        this.username = username;
        this.authorities = authorities;
    }

    /**
     * The token's subject; OrderService compares it with an order's patient id to keep patients to
     * their own orders.
     */
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public List<GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public String getPassword() {
        // No password exists because callers are authenticated only by token.
        return null;
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
