/*
 * Exposes admin-only REST endpoints under api/orders/checkout that create, fetch, search, update
 * and delete checkouts by handing each request to CheckoutService. Every handler first reads the
 * authenticated principal from Spring Security's context and casts it to UserDetailsImpl; only
 * create and update pass that user on to the service. Service results become HTTP responses: a
 * null entity gives an empty 400, an empty Optional gives 404, and a found or saved checkout is
 * returned as the 200 body.
 */
package com.galvitro.api.controllers.commerce;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.payloads.CheckoutRequestPayload;
import com.galvitro.api.models.commerce.Checkout;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.commerce.CheckoutService;

import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The controller for Checkout Resource resources.
 */
@RestController
@RequestMapping("api/orders/checkout")
public class CheckoutController {
    /**
     * Filled by Spring from the jdx.controllers.maxPageSize property when the bean is created.
     */
    @Value("${jdx.controllers.maxPageSize}")
    private int maxPageSize;
    @Autowired
    private CheckoutService checkoutService;

    private ObjectMapper mapper = new ObjectMapper();
    private static final Logger logger = LoggerFactory.getLogger(CheckoutController.class);

    /**
     * Admin-only create from a CheckoutRequestPayload body. The service signals failure by
     * returning null, which turns into an empty 400; otherwise the created checkout is the 200
     * body.
     */
    @PostMapping
    @Consumes(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> create(@RequestBody CheckoutRequestPayload checkoutRequest) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        // Both casts assume the security filter chain stored a UsernamePasswordAuthenticationToken
        // whose principal is a UserDetailsImpl; any other authentication type throws
        // ClassCastException here, before the service is reached.
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        Checkout checkout = checkoutService.create(checkoutRequest, userContext);
        if (checkout != null) {
            return ResponseEntity.ok().body(checkout);
        }
        return ResponseEntity.badRequest().build();
    }

    /**
     * Fetches one checkout by the id in the path. The id is the only argument given to the
     * service, and an empty Optional comes back as 404 with no body.
     */
    @GetMapping(value = "/{checkoutId}")
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getOne(@PathVariable("checkoutId") String checkoutId) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        Optional<Checkout> checkout = checkoutService.get(checkoutId);
        if (checkout.isPresent()) {
            return ResponseEntity.ok().body(checkout.get());
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * Gets or searches for a checkout.
     * @param token If present, it will attempt to find a checkout object with this token.
     */
    @GetMapping
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> find(@RequestParam("token") Optional<String> token) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();
        // Because the parameter is an Optional, Spring treats token as not required; a request
        // without it passes Optional.empty() straight to the service, and what the service returns
        // for that decides between 200 and 404.
        Optional<Checkout> checkout = checkoutService.find(token);
        if (checkout.isPresent()) {
            return ResponseEntity.ok().body(checkout.get());
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * Admin-only update taking a whole Checkout as the body together with the caller's user
     * context; a null result from the service maps to an empty 400.
     */
    @PatchMapping
    @Produces(MediaType.APPLICATION_JSON_VALUE)
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody Checkout checkout) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();

        Checkout updated = checkoutService.update(checkout, userContext);
        if (updated != null) {
            return ResponseEntity.ok().body(updated);
        }
        return ResponseEntity.badRequest().build();
    }

    /**
     * Deletes by path id. Any exception thrown by the service is caught and answered with a 400
     * that has no body; success returns a plain-text message rather than JSON.
     */
    @DeleteMapping(value = "/{checkoutId}")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> delete(@PathVariable("checkoutId") String checkoutId) {
        //get the authenticated user context to pass in to service for authority checks
        Authentication authentication =
                (UsernamePasswordAuthenticationToken)
                        SecurityContextHolder.getContext()
                                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl)authentication.getPrincipal();
        try {
            checkoutService.delete(checkoutId);
            return ResponseEntity.ok().body("Successfully deleted checkout with id " + checkoutId);
        } catch( Exception e) {
            return ResponseEntity.badRequest().build();
        }
    }
}
