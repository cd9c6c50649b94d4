package com.galvitro.api.controllers;

import java.util.Locale;

/**
 * Useful functions and utilities to help the Controllers out.
 */
public class ControllerUtils {
    /**
     * Builds the link rel URL as per the pagination spec.
     */
    public static String buildLinkHeader(String url, int currentPage, int pageSize, int maxPages) {
        // An empty string means no links. Example: url "/api/orders", currentPage 2, pageSize 10,
        // maxPages 5 gives "</api/orders?page=1&size=10>; rel=\"previous\",
        // </api/orders?page=3&size=10>; rel=\"next\"". The url must not carry its own query
        // string, since "?page=" is appended directly.
        String returnVal = "";
        Boolean showedPrev = false;

        //if the page only has one page to display, there is no need to show the links
        if (maxPages == 1) {
            return returnVal;
        }
        //If the page we are on isn't the 0 page, we need to include a "previous" link
        if (currentPage > 0) {
            returnVal += "<" + url + "?page=" + (currentPage - 1) + "&size=" + pageSize + ">; ";

            //If the previous page is the 0 page, we use "first" instead of "previous"
            if ((currentPage -1) == 0) {
                // Example: currentPage 1 links to page 0 as "first".
                returnVal += "rel=\"first\"";
            //Otherwise it is "previous"
            } else if ((currentPage - 1) > 0) {
                returnVal += "rel=\"previous\"";
            }

            showedPrev = true;
        }

        //If the page we are on isn't the last page, we need to include a "next" link
        if ((currentPage + 1) <= (maxPages - 1)) {

            // The separator is added only when a previous link was written, so a lone next link
            // has no leading comma.
            if (showedPrev) {
                returnVal += ", ";
            }

            returnVal += "<" + url + "?page=" + (currentPage + 1) + "&size=" + pageSize + ">; ";

            //if current page number +1 is == to the max - 1 (ie, the page after the one
            //we are on is the last page) then we can call it the "last" page
            if ((currentPage + 1) == (maxPages - 1)) {
                returnVal += "rel=\"last\"";
            //Otherwise, it is "next"
            } else if ((currentPage+1) < (maxPages - 1)) {
                returnVal += "rel=\"next\"";
            }
        }

        return returnVal;

    }

    /**
     * Builds the query results custom header.
     */
    public static String buildQueryResultsDataHeader(long totalResults) {
        return String.valueOf(totalResults);
    }

    /**
     * Builds the max page size header.
     */
    public static String buildMaxPageSizeDataheader(int maxResultPageSize) {
        return String.valueOf(maxResultPageSize);
    }

    /**
     * A null input gives an empty array. Entries are lowercased with Locale.ROOT so the result
     * does not depend on the server locale. Example: " Items,Meta " gives ["items", "meta"]. Inner
     * empty entries such as "a,,b" stay as "".
     */
    public static String[] extractIncludeFields(String iFields) {

        String[] includes;

        if (iFields != null) {
            includes = iFields.split(",");
            for (int i = 0; i < includes.length; i++) {
                String s = includes[i];
                //lowercase and trim off any leading or trailing whitespaces in the string
                s = s.toLowerCase(Locale.ROOT);
                s = s.stripLeading();
                s = s.stripTrailing();
                //replace the element in the array
                includes[i] = s;
            }
        } else {
            includes = new String[0];
        }

        return includes;

    }
}
