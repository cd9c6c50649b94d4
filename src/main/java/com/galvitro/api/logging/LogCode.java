/*
 * Each constant fixes a label and a code from 1001 to 1004, exposed as public final fields rather
 * than getters.
 */
package com.galvitro.api.logging;

/**
 * Labels and numeric codes that controllers put into their MessageResponse bodies.
 */
public enum LogCode {
    RESOURCE_CREATE_ERROR("Resource create error", 1001),
    RESOURCE_UPDATE_ERROR("Resource update error", 1002),
    /**
     * The one constant whose label reports success rather than an error.
     */
    RESOURCE_DELETE("Resource deleted", 1003),
    RESOURCE_DELETE_ERROR("Resource delete error", 1004);

    public final String label;
    public final int code;

    LogCode(String label, int code) {
        this.label = label;
        this.code = code;
    }
}
