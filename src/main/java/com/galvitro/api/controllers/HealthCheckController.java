package com.galvitro.api.controllers;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provide method to return a healthy message for load balancers, health checks, and all other tests
 * that require a healthy application.
 */
@RestController
public class HealthCheckController {

    /**
     * Always answers 200 with a fixed body. Checks should rely on the status, not the text.
     */
    @GetMapping(value = "/api/health")
    public ResponseEntity<String> returnHealthy() {
        return ResponseEntity.ok("I'm doing alright");
    }
}
