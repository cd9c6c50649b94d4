/*
 * Boots Spring from this class's package, so auto-configuration and component scanning cover
 * com.galvitro.api and every subpackage below it.
 */
package com.galvitro.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the API.
 */
@SpringBootApplication
public class ApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApiApplication.class, args);
    }
}
