/*
 * Test base class whose helpers chain: token calls signIn, which mints an ID token with idToken
 * and sends it through call, then reads the JSON reply with body. Subclasses pass the resulting
 * access token to call for every protected request. idOf and createProduct cover the common step
 * of creating something and taking its id, and fail the test when the reply is not 200.
 */
package com.galvitro.api;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.util.Arrays;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs the whole API on an in-memory database, each test in a transaction that is rolled back.
 * Tokens are got as a user gets them: an ID token signed with the configured secret, sent to
 * /api/oauth2/authorize.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:api;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTestBase {

    /**
     * Role names in the form placed in the roles claim and expected back in sign-in replies.
     */
    protected static final String ADMIN = "ROLE_ADMIN";
    protected static final String LAB_DIRECTOR = "ROLE_LAB_DIRECTOR";
    protected static final String PATIENT = "ROLE_PATIENT";

    @Autowired
    protected MockMvc mvc;

    /**
     * Injected from the test context, so tokens signed here use the secret configured for the
     * running application.
     */
    @Value("${jdx.auth.idTokenSecret}")
    protected String idTokenSecret;

    /**
     * A plain ObjectMapper, separate from the application's, used both to build request bodies and
     * to parse replies.
     */
    protected final ObjectMapper json = new ObjectMapper();

    protected String idToken(String subject, String secret, long lifetimeSeconds, String... roles) throws Exception {
        // Expiry is now plus lifetimeSeconds, so a negative lifetime gives a token that has
        // already expired; for example, -60 expired a minute ago. The email claim is built from
        // the subject.
        JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder().subject(subject).claim("email", subject + "@example.com")
                .expirationTime(new Date(System.currentTimeMillis() + lifetimeSeconds * 1000));
        // With no roles the claim is left out entirely rather than sent as an empty list. The
        // sign-in test shows such a user receiving the patient role.
        if (roles.length > 0) {
            claims.claim("roles", Arrays.asList(roles));
        }
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims.build());
        // For HS256, MACSigner requires a secret of at least 256 bits, so a secret shorter than 32
        // bytes makes the constructor throw KeyLengthException.
        jwt.sign(new MACSigner(secret.getBytes()));
        return jwt.serialize();
    }

    protected JsonNode signIn(String subject, String... roles) throws Exception {
        // The ID token is valid for 600 seconds, and no bearer token is sent, because no access
        // token exists yet at sign-in.
        return body(call(HttpMethod.POST, "/api/oauth2/authorize", null,
                json.createObjectNode().put("idToken", idToken(subject, idTokenSecret, 600, roles))));
    }

    protected String token(String subject, String... roles) throws Exception {
        return signIn(subject, roles).get("accessToken").asText();
    }

    protected ResultActions call(HttpMethod method, String url, String token, Object body) throws Exception {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.request(method, url);
        // A null token sends no Authorization header, which the tests use for anonymous calls.
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        if (body != null) {
            // A String body is sent as it is, so hand-built or malformed JSON reaches the server
            // unchanged. Any other object, such as an ObjectNode, is serialised by the
            // ObjectMapper.
            request.contentType(MediaType.APPLICATION_JSON).content(body instanceof String ? (String) body : json.writeValueAsString(body));
        }
        return mvc.perform(request);
    }

    protected JsonNode body(ResultActions result) throws Exception {
        return json.readTree(result.andReturn().getResponse().getContentAsString());
    }

    protected String idOf(ResultActions result) throws Exception {
        // The test fails unless the status is 200. A reply without an id makes get return null,
        // and asText then throws NullPointerException.
        return body(result.andExpect(status().isOk())).get("id").asText();
    }

    protected String createProduct(String adminToken, String type, String price) throws Exception {
        // price is inserted without quotes so it arrives as a JSON number, for example "99.5"
        // becomes 99.5. type also serves as the product name.
        return idOf(call(HttpMethod.POST, "/api/products", adminToken, "{\"name\":\"" + type + "\",\"type\":\"" + type + "\",\"price\":" + price + "}"));
    }
}
