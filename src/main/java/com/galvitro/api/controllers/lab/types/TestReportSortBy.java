/*
 * Four sort keys; lowercase constants mean valueOf needs exact-case text.
 */
package com.galvitro.api.controllers.lab.types;

public enum TestReportSortBy {
    
    estimatedToBeAvailableAt, firstAvailableAt, completedAt, age
}
