package com.galvitro.api.controllers;

/**
 * Sort type; ASC or DSC order.
 */
public enum SortType {
        /**
         * The descending constant is spelled DSC, not DESC.
         */
        ASC, DSC
}
