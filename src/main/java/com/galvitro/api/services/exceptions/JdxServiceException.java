/*
 * Checked exception carrying only a message, so services must declare it and callers must handle
 * it.
 */
package com.galvitro.api.services.exceptions;

/**
 * Thrown by a service that refuses a request; controllers turn its message into a 400.
 */
public class JdxServiceException extends Exception {

    public JdxServiceException(String message) {
        super(message);
    }
}
