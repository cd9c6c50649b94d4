/*
 * Drives the lab order, kit and batch-run endpoints with tokens for an admin and a lab director.
 * Lab orders are never posted directly: they appear after a shop order is placed, one per line
 * item, and are later tied to a test run by PATCH. Kits and batch runs go through a create, find,
 * page, update and delete cycle, and the batch test also checks a time-window filter, sorting and
 * the paging headers.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class LaboratoryTest extends ApiTestBase {

    @Test
    void labOrdersAreReadListedFoundAndTiedToTestRuns() throws Exception {
        String admin = token("admin-1", ADMIN);
        String test = createProduct(admin, "TEST", "100");
        // The same product id is used twice, so the order has two line items and, as the paging
        // check below shows, two lab orders.
        JsonNode order = body(call(HttpMethod.POST, "/api/orders", admin, "{\"items\":[{\"productId\":\"" + test
                + "\",\"quantity\":1},{\"productId\":\"" + test + "\",\"quantity\":1}]}"));
        // Only the first line item is followed; its id is the key for finding the lab order made
        // from it.
        String lineItem = order.get("items").get(0).get("id").asText();
        String id = body(call(HttpMethod.GET, "/api/labs/orders?orderLineItemId=" + lineItem, admin, null)
                .andExpect(jsonPath("$", hasSize(1)))).get(0).get("id").asText();
        // The lab order refers back to the shop order it came from.
        call(HttpMethod.GET, "/api/labs/orders/" + id, admin, null).andExpect(jsonPath("$.orderId").value(order.get("id").asText()));
        call(HttpMethod.GET, "/api/labs/orders/unknown", admin, null).andExpect(status().isNotFound());
        // With size=1 the last link points at page=1, meaning pages 0 and 1, so there are two lab
        // orders in all; the director may list them too.
        call(HttpMethod.GET, "/api/labs/orders?size=1", token("dir-1", LAB_DIRECTOR), null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(header().string("link", containsString("page=1&size=1>; rel=\"last\"")));

        // Setting testRunId keeps the link to the line item, since the response still carries the
        // same orderLineItemId.
        call(HttpMethod.PATCH, "/api/labs/orders", admin, "{\"id\":\"" + id + "\",\"testRunId\":\"run-1\"}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.orderLineItemId").value(lineItem));
        // byTestRunId finds only the patched order, not its sibling from the second line item.
        call(HttpMethod.GET, "/api/labs/orders?byTestRunId=run-1", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id").value(id));
        // Patching an unknown id answers 400.
        call(HttpMethod.PATCH, "/api/labs/orders", admin, "{\"id\":\"unknown\",\"testRunId\":\"run-1\"}").andExpect(status().isBadRequest());
    }

    @Test
    void kitsAreCreatedFoundPagedUpdatedAndDeleted() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Two kits exist so that paging with size=1 has more than one page and the sample-number
        // filter has something to exclude.
        String id = idOf(call(HttpMethod.POST, "/api/labs/kits", admin, "{\"sampleNumber\":\"S-1\"}"));
        call(HttpMethod.POST, "/api/labs/kits", admin, "{\"sampleNumber\":\"S-2\"}").andExpect(status().isOk());
        call(HttpMethod.GET, "/api/labs/kits/" + id, admin, null).andExpect(jsonPath("$.sampleNumber").value("S-1"));
        call(HttpMethod.GET, "/api/labs/kits/unknown", admin, null).andExpect(status().isNotFound());
        call(HttpMethod.GET, "/api/labs/kits?bySampleNumber=S-2", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].sampleNumber").value("S-2"));
        // A filter that matches nothing is expected to return an empty array.
        call(HttpMethod.GET, "/api/labs/kits?bySampleNumber=none", admin, null).andExpect(jsonPath("$", hasSize(0)));
        call(HttpMethod.GET, "/api/labs/kits?size=1", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(header().string("link", containsString("rel=\"last\"")));

        // The update changes sampleNumber while meta.createdBy keeps the value set at creation.
        call(HttpMethod.PATCH, "/api/labs/kits", admin, "{\"id\":\"" + id + "\",\"sampleNumber\":\"S-3\"}")
                .andExpect(jsonPath("$.sampleNumber").value("S-3")).andExpect(jsonPath("$.meta.createdBy").value("admin-1"));
        // Kit failures answer with a plain-text body rather than the JSON message object the
        // fulfillment endpoints return.
        call(HttpMethod.PATCH, "/api/labs/kits", admin, "{\"id\":\"unknown\"}").andExpect(status().isBadRequest())
                .andExpect(content().string("Cannot update kit"));
        // Only the body text is checked here, not the status.
        call(HttpMethod.DELETE, "/api/labs/kits/unknown", admin, null).andExpect(content().string("Cannot delete kit"));
        call(HttpMethod.DELETE, "/api/labs/kits/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.GET, "/api/labs/kits/" + id, admin, null).andExpect(status().isNotFound());
    }

    @Test
    void batchRunsAreCreatedUpdatedDeletedAndSearched() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Four batch runs: three in lab-1 and one in lab-2 to be filtered out; the two with
        // pipeline runs have start times a month apart.
        String early = idOf(call(HttpMethod.POST, "/api/labs/batches", admin, "{\"pipelineRunId\":\"pipe-1\",\"labId\":\"lab-1\",\"limsId\":\"lims-1\",\"startTime\":\"2026-01-01T00:00:00Z\"}"));
        String late = idOf(call(HttpMethod.POST, "/api/labs/batches", admin, "{\"pipelineRunId\":\"pipe-2\",\"labId\":\"lab-1\",\"startTime\":\"2026-02-01T00:00:00Z\"}"));
        // The createdAt given in meta is expected to be kept, which places this run far in the
        // past and outside the two-week window searched below.
        String old = idOf(call(HttpMethod.POST, "/api/labs/batches", admin, "{\"labId\":\"lab-1\",\"meta\":{\"createdAt\":\"2020-01-01T00:00:00Z\"}}"));
        idOf(call(HttpMethod.POST, "/api/labs/batches", admin, "{\"labId\":\"lab-2\"}"));

        String director = token("dir-1", LAB_DIRECTOR);
        call(HttpMethod.GET, "/api/labs/batches/" + early, director, null).andExpect(jsonPath("$.pipelineRunId").value("pipe-1"));
        // Interval 2 in WEEKS keeps the two lab-1 runs created during the test and drops the one
        // with the old createdAt, so the total is 2; startTime with sorttype DSC puts the later
        // run first, and size=1 shows only it on page 0 with a link to page 1, while the max page
        // size reported is 50.
        call(HttpMethod.GET, "/api/labs/batches?bylabid=lab-1&interval=2&units=WEEKS&sortby=startTime&sorttype=DSC&size=1", director, null)
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].id").value(late))
                .andExpect(header().string("X-Jdx-Total-Results", "2")).andExpect(header().string("X-Jdx-Max-Page-Size", "50"))
                .andExpect(header().string("X-Jdx-Current-Page", "0")).andExpect(header().string("link", containsString("page=1&size=1")));
        // Without an interval all three lab-1 runs return, and the latest start time comes last at
        // index 2.
        call(HttpMethod.GET, "/api/labs/batches?bylabid=lab-1&sortby=startTime", director, null).andExpect(jsonPath("$", hasSize(3)))
                .andExpect(jsonPath("$[2].id").value(late));
        // Each of these filters matches one run; only the early run was posted with a limsId.
        call(HttpMethod.GET, "/api/labs/batches?bypipelinerunid=pipe-1", director, null).andExpect(jsonPath("$[0].id").value(early))
                .andExpect(jsonPath("$", hasSize(1)));
        call(HttpMethod.GET, "/api/labs/batches?bylimsid=lims-1", director, null).andExpect(jsonPath("$", hasSize(1)));

        // After reviewed is set on the early run, byreviewed=true lists it first.
        call(HttpMethod.PATCH, "/api/labs/batches", admin, "{\"id\":\"" + early + "\",\"pipelineRunId\":\"pipe-1\",\"reviewed\":true}")
                .andExpect(jsonPath("$.reviewed").value(true));
        call(HttpMethod.GET, "/api/labs/batches?byreviewed=true", director, null).andExpect(jsonPath("$[0].id").value(early));
        call(HttpMethod.PATCH, "/api/labs/batches", admin, "{\"id\":\"unknown\"}").andExpect(status().isBadRequest());
        // Batch runs are deleted through a batchId query parameter rather than a path segment; a
        // second delete of the same id gives 400.
        call(HttpMethod.DELETE, "/api/labs/batches?batchId=" + old, admin, null).andExpect(status().isOk());
        call(HttpMethod.DELETE, "/api/labs/batches?batchId=" + old, admin, null).andExpect(status().isBadRequest());
    }
}
