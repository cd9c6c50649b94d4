/*
 * Runs one shared create, validate, read, list and delete scenario against two endpoints, shipping
 * carriers and fulfillment providers, which are expected to behave alike apart from the refusal
 * message.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class FulfillmentTest extends ApiTestBase {

    @Test
    void shippingCarriersAreStoredReadWithIncludesAndDeleted() throws Exception {
        storeReadAndDelete("/api/fulfillment/shipping/carriers", "Cannot create incoming Shipping Carrier");
    }

    @Test
    void fulfillmentProvidersAreStoredReadWithIncludesAndDeleted() throws Exception {
        storeReadAndDelete("/api/fulfillment/providers", "Cannot create incoming Fulfillment Provider");
    }

    /**
     * The first GET expects 404 on the bare collection, so a listing with no records answers Not
     * Found rather than an empty array, and this helper relies on starting with none stored at
     * that path.
     */
    private void storeReadAndDelete(String path, String refusal) throws Exception {
        String admin = token("admin-1", ADMIN);
        call(HttpMethod.GET, path, admin, null).andExpect(status().isNotFound());
        String id = idOf(call(HttpMethod.POST, path, admin, "{\"code\":\"UPS\",\"name\":\"United Parcel\"}")
                .andExpect(jsonPath("$.meta.createdBy").value("admin-1")));
        // A body with a code but no name is refused with 400, the type-specific message and a
        // non-empty details field.
        call(HttpMethod.POST, path, admin, "{\"code\":\"NONAME\"}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value(refusal)).andExpect(jsonPath("$.details").isNotEmpty());

        // The include list has a blank entry (%20 is a space) and an empty one; they are expected
        // to be ignored, so only name comes back and meta stays empty for the director.
        call(HttpMethod.GET, path + "/" + id + "?include=name,%20,", token("dir-1", LAB_DIRECTOR), null).andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.name").value("United Parcel")).andExpect(jsonPath("$.meta").isEmpty());
        // An empty include value still yields meta on the list; the size is 1 because the refused
        // POST stored nothing.
        call(HttpMethod.GET, path + "?include=", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].meta.createdBy").value("admin-1"));
        call(HttpMethod.GET, path + "/unknown", admin, null).andExpect(status().isNotFound());

        // After the delete, a read by that id gives 404, just as an unknown id does.
        call(HttpMethod.DELETE, path + "/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.GET, path + "/" + id, admin, null).andExpect(status().isNotFound());
    }
}
