/*
 * Fixed set of seven actions a test report update request can carry.
 */
package com.galvitro.api.controllers.lab.actions;

public enum TestReportUpdateActions {
    
    APPROVE, CREATE, MODIFY, SIGNOUT, RETEST, REDRAW, REFLEX
}
