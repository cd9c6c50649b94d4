/*
 * Checks authentication and role checks end to end. It covers the open health check, exchanging a
 * signed ID token for access and refresh tokens, refreshing them, the client-credentials grant,
 * and how a protected endpoint answers a missing, forged or under-privileged token. Every test
 * mints its own tokens through the base class and starts from a rolled-back database.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.emptyString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class AuthorizationTest extends ApiTestBase {

    @Test
    void healthAnswersWithoutToken() throws Exception {
        call(HttpMethod.GET, "/api/health", null, null).andExpect(status().isOk()).andExpect(content().string("I'm doing alright"));
    }

    @Test
    void signInExchangesIdTokenAndRefusesForeignOrExpiredOnes() throws Exception {
        // The roles come back in the order sent, compared as the exact text of a JSON array.
        JsonNode tokens = signIn("admin-1", ADMIN, LAB_DIRECTOR);
        assertFalse(tokens.get("refreshToken").asText().isEmpty());
        assertEquals("[\"ROLE_ADMIN\",\"ROLE_LAB_DIRECTOR\"]", tokens.get("roles").toString());
        // An ID token without a roles claim is still accepted, and its user is given the patient
        // role.
        call(HttpMethod.POST, "/api/oauth2/authorize", null, json.createObjectNode().put("idToken", idToken("p-1", idTokenSecret, 60)))
                .andExpect(status().isOk()).andExpect(jsonPath("$.roles", contains(PATIENT)));

        // Three different refusals share one message: a token signed with another secret, one that
        // expired a minute ago, and a string that is not a JWT at all. The other secret is long
        // enough for HS256, so it is the server that refuses it, not MACSigner.
        String foreign = idToken("admin-1", "another-secret-another-secret-another-secret", 600, ADMIN);
        String expired = idToken("admin-1", idTokenSecret, -60, ADMIN);
        for (String idToken : new String[] {foreign, expired, "not-a-token"}) {
            call(HttpMethod.POST, "/api/oauth2/authorize", null, json.createObjectNode().put("idToken", idToken))
                    .andExpect(status().isBadRequest()).andExpect(jsonPath("$.message").value("Cannot authorize user for an access token"));
        }
    }

    @Test
    void refreshTokenGivesNewTokensAndRefusesAnythingElse() throws Exception {
        JsonNode tokens = signIn("dir-1", LAB_DIRECTOR);
        JsonNode refreshed = body(call(HttpMethod.POST, "/api/oauth2/refreshtoken", null,
                json.createObjectNode().put("refreshToken", tokens.get("refreshToken").asText())).andExpect(status().isOk()));
        // A 404 rather than 401 or 403 shows that the refreshed token let the lab director in. The
        // 404 comes from the constants record not existing in the empty database.
        call(HttpMethod.GET, "/api/labs/constants", refreshed.get("accessToken").asText(), null).andExpect(status().isNotFound());

        // An access token, a junk string and an empty string are all refused as refresh tokens
        // with 400.
        for (String refreshToken : new String[] {tokens.get("accessToken").asText(), "junk", ""}) {
            call(HttpMethod.POST, "/api/oauth2/refreshtoken", null, json.createObjectNode().put("refreshToken", refreshToken))
                    .andExpect(status().isBadRequest());
        }
    }

    @Test
    void clientCredentialsGiveOAuthTokenOnlyToConfiguredClient() throws Exception {
        // The credentials are sent as a raw JSON string. The reply uses snake_case OAuth field
        // names, a one-hour expiry and the admin role as scope, and carries Cache-Control
        // no-store.
        call(HttpMethod.POST, "/api/oauth2/token", null, "{\"clientId\":\"lab-pipeline\",\"clientSecret\":\"dev-only-client-secret\"}")
                .andExpect(status().isOk()).andExpect(header().string("Cache-Control", "no-store"))
                .andExpect(jsonPath("$.access_token", not(emptyString()))).andExpect(jsonPath("$.refresh_token", not(emptyString())))
                .andExpect(jsonPath("$.expires_in").value(3600)).andExpect(jsonPath("$.scope", contains(ADMIN)))
                .andExpect(jsonPath("$.token_type").value("Bearer"));
        // A wrong secret for a known client id answers 400, not 401.
        call(HttpMethod.POST, "/api/oauth2/token", null, "{\"clientId\":\"lab-pipeline\",\"clientSecret\":\"wrong\"}")
                .andExpect(status().isBadRequest());
    }

    @Test
    void protectedEndpointsNeedTokenAndRole() throws Exception {
        // No token and an unparsable token both give 401; a valid token without the needed role
        // gives 403.
        call(HttpMethod.GET, "/api/products", null, null).andExpect(status().isUnauthorized());
        call(HttpMethod.GET, "/api/products", "forged", null).andExpect(status().isUnauthorized());
        call(HttpMethod.GET, "/api/products", token("p-1", PATIENT), null).andExpect(status().isForbidden());
        // Also shows that the token's subject becomes meta.createdBy on the stored entity.
        call(HttpMethod.POST, "/api/fulfillment/shipping/carriers", token("admin-7", ADMIN), "{\"name\":\"Post\"}")
                .andExpect(status().isOk()).andExpect(jsonPath("$.meta.createdBy").value("admin-7"));
    }
}
