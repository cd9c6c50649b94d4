/*
 * Builds the single security filter chain. There is no CSRF protection or session, since every
 * request carries its own token, and unauthenticated calls get a plain 401. The health and OAuth2
 * paths are open, and AuthTokenFilter is placed so that it sets the caller before authorization
 * runs.
 */
package com.galvitro.api.security;

import com.galvitro.api.services.auth.AuthorizationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * Stateless bearer-token security: health and the token endpoints are open, everything else needs
 * an access token (401 without), and @PreAuthorize checks the roles (403).
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class WebSecurityConfig {

    @Bean
    public SecurityFilterChain filterChain(HttpSecurity http, AuthorizationService authorizationService) throws Exception {
        // The permitAll matchers must stay ahead of anyRequest because matchers are tried in
        // order. /error is open so that error responses are not themselves turned into a 401.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .exceptionHandling().authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED)).and()
                .authorizeRequests().antMatchers("/api/health", "/api/oauth2/**", "/error").permitAll()
                .anyRequest().authenticated().and()
                .addFilterBefore(new AuthTokenFilter(authorizationService), UsernamePasswordAuthenticationFilter.class);
        return http.build();
    }
}
