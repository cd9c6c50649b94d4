/*
 * Three sort keys; lowercase constants mean valueOf needs exact-case text.
 */
package com.galvitro.api.controllers.lab.types;

public enum BatchRunSortBy {
    
    reviewedAt, startTime, endTime
}
