/*
 * Exercises products, checkouts and orders over HTTP as admin, patient and lab director users. The
 * checkout helper always creates a two-item checkout and returns its body. Tests then follow a
 * checkout token into an order, and an order into laboratory orders for TEST products, and check
 * that orders are scoped to their owner. Across these endpoints an empty list answers 404, and an
 * unknown id on update or delete answers 400.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class CommerceTest extends ApiTestBase {

    /**
     * The body is built by string concatenation: one test product and one subscription, each with
     * its quantity. The helper fails unless the reply is 200.
     */
    private JsonNode checkout(String admin, String test, int testQuantity, String subscription, int subscriptionQuantity) throws Exception {
        return body(call(HttpMethod.POST, "/api/orders/checkout", admin, "{\"items\":[{\"productId\":\"" + test + "\",\"quantity\":"
                + testQuantity + "},{\"productId\":\"" + subscription + "\",\"quantity\":" + subscriptionQuantity + "}]}")
                .andExpect(status().isOk()));
    }

    @Test
    void productsAreCreatedReadUpdatedAndDeleted() throws Exception {
        String admin = token("admin-1", ADMIN);
        // With no products stored, the list answers 404 rather than an empty array.
        call(HttpMethod.GET, "/api/products", admin, null).andExpect(status().isNotFound());
        String id = createProduct(admin, "TEST", "99.5");
        call(HttpMethod.PATCH, "/api/products", admin, "{\"id\":\"" + id + "\",\"name\":\"Renamed\",\"type\":\"TEST\",\"price\":80}")
                .andExpect(status().isOk());
        call(HttpMethod.GET, "/api/products/" + id, admin, null).andExpect(jsonPath("$.name").value("Renamed"));
        call(HttpMethod.GET, "/api/products", admin, null).andExpect(jsonPath("$", hasSize(1)));
        call(HttpMethod.DELETE, "/api/products/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.GET, "/api/products/" + id, admin, null).andExpect(status().isNotFound());
        // A second delete of the same id answers 400, not 404.
        call(HttpMethod.DELETE, "/api/products/" + id, admin, null).andExpect(status().isBadRequest());
    }

    @Test
    void checkoutIsPricedFoundByTokenUpdatedAndDeleted() throws Exception {
        String admin = token("admin-1", ADMIN);
        JsonNode checkout = checkout(admin, createProduct(admin, "TEST", "100.25"), 2, createProduct(admin, "SUBSCRIPTION", "5"), 3);
        // The total is the sum of price times quantity: 100.25 × 2 + 5 × 3 = 200.5 + 15 = 215.5.
        assertEquals(215.5, checkout.get("total").asDouble());
        String id = checkout.get("id").asText();
        call(HttpMethod.GET, "/api/orders/checkout?token=" + checkout.get("token").asText(), admin, null).andExpect(jsonPath("$.id").value(id));
        call(HttpMethod.GET, "/api/orders/checkout?token=unknown", admin, null).andExpect(status().isNotFound());
        call(HttpMethod.POST, "/api/orders/checkout", admin, "{\"items\":[{\"productId\":\"unknown\",\"quantity\":1}]}")
                .andExpect(status().isBadRequest());
        // A body with no items is refused, just like an item naming an unknown product.
        call(HttpMethod.POST, "/api/orders/checkout", admin, "{}").andExpect(status().isBadRequest());

        ((ObjectNode) checkout).put("total", 1);
        // The stored checkout is sent back with its total set to 1, and the reply keeps 1. So an
        // update stores the total as given and does not price it again.
        call(HttpMethod.PATCH, "/api/orders/checkout", admin, checkout).andExpect(jsonPath("$.total").value(1));
        call(HttpMethod.PATCH, "/api/orders/checkout", admin, "{\"id\":\"unknown\"}").andExpect(status().isBadRequest());
        call(HttpMethod.DELETE, "/api/orders/checkout/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.GET, "/api/orders/checkout/" + id, admin, null).andExpect(status().isNotFound());
    }

    @Test
    void orderFromCheckoutHoldsItsItemsAndMakesLabOrdersForTests() throws Exception {
        String admin = token("admin-1", ADMIN);
        String test = createProduct(admin, "TEST", "100");
        String token = checkout(admin, test, 1, createProduct(admin, "SUBSCRIPTION", "5"), 1).get("token").asText();
        // The order takes the caller's subject as patientId and keeps both checkout items, the
        // subscription included.
        String orderId = body(call(HttpMethod.POST, "/api/orders/tmp/checkoutOrder/" + token, admin, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.patientId").value("admin-1")).andExpect(jsonPath("$.checkoutToken").value(token))
                .andExpect(jsonPath("$.items", hasSize(2)))).get("id").asText();
        // Only the TEST product yields a laboratory order, so two items give one lab order,
        // carrying the order id and the test product id.
        call(HttpMethod.GET, "/api/labs/orders", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].orderId").value(orderId)).andExpect(jsonPath("$[0].productId").value(test));
        // An unknown checkout token answers 400, with a message naming the token.
        call(HttpMethod.POST, "/api/orders/tmp/checkoutOrder/unknown", admin, null).andExpect(status().isBadRequest())
                .andExpect(content().string(containsString("Cannot create order from check with token unknown")));
    }

    @Test
    void ordersAreSavedReadListedShippedAndDeletedInTheirOwnersScope() throws Exception {
        String admin = token("admin-1", ADMIN);
        String patient = token("p-1", PATIENT);
        String other = token("p-2", PATIENT);
        String test = createProduct(admin, "TEST", "100");
        // The patient sends patientId p-9 but the stored order has p-1, so a patient's own subject
        // replaces whatever patientId the body names.
        String id = body(call(HttpMethod.POST, "/api/orders", patient, "{\"patientId\":\"p-9\",\"items\":[{\"productId\":\"" + test + "\",\"quantity\":1}]}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.patientId").value("p-1"))
                .andExpect(jsonPath("$.meta.createdBy").value("p-1")).andExpect(jsonPath("$.items[0].id").isNotEmpty())).get("id").asText();
        call(HttpMethod.GET, "/api/labs/orders", admin, null).andExpect(jsonPath("$[0].patientId").value("p-1"));
        // An order with an empty item list is refused with a fixed message.
        call(HttpMethod.POST, "/api/orders", patient, "{\"items\":[]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Cannot create incoming order"));

        // With include=patientId the reply carries id and patientId while items come back empty,
        // so include limits which fields are filled.
        call(HttpMethod.GET, "/api/orders/" + id + "?include=patientId", patient, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.patientId").value("p-1")).andExpect(jsonPath("$.items").isEmpty());
        // Another patient asking for this order gets 404, as if it did not exist.
        call(HttpMethod.GET, "/api/orders/" + id, other, null).andExpect(status().isNotFound());

        call(HttpMethod.POST, "/api/orders", admin, "{\"items\":[{\"productId\":\"" + test + "\",\"quantity\":1}]}").andExpect(status().isOk());
        // There are two orders and a page size of 1. One order is returned and the link header
        // names page 1 as last, which shows pages count from zero.
        call(HttpMethod.GET, "/api/orders?page=0&size=1", token("dir-1", LAB_DIRECTOR), null).andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(1))).andExpect(header().string("link", containsString("page=1&size=1>; rel=\"last\"")));

        // UPDATE_SHIPPING stores the tracking number and keeps the order's single item.
        call(HttpMethod.PATCH, "/api/orders", admin, "{\"action\":\"UPDATE_SHIPPING\",\"order\":{\"id\":\"" + id + "\",\"trackingNumber\":\"TRK-1\",\"shippingCarrierId\":\"ups\"}}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.trackingNumber").value("TRK-1")).andExpect(jsonPath("$.items", hasSize(1)));
        // A shipping update from another patient is refused, and so is an unknown action name;
        // both answer 400.
        call(HttpMethod.PATCH, "/api/orders", other, "{\"action\":\"UPDATE_SHIPPING\",\"order\":{\"id\":\"" + id + "\",\"trackingNumber\":\"X\"}}")
                .andExpect(status().isBadRequest());
        call(HttpMethod.PATCH, "/api/orders", admin, "{\"action\":\"ARCHIVE\",\"order\":{\"id\":\"" + id + "\"}}").andExpect(status().isBadRequest());

        // A delete by another patient answers 200 but leaves the order in place, as the admin read
        // that follows shows. Only the owner's delete removes it.
        call(HttpMethod.DELETE, "/api/orders/" + id, other, null).andExpect(status().isOk());
        call(HttpMethod.GET, "/api/orders/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.DELETE, "/api/orders/" + id, patient, null).andExpect(status().isOk());
        call(HttpMethod.GET, "/api/orders/" + id, admin, null).andExpect(status().isNotFound());
    }
}
