/*
 * Exercises infrastructure-facing endpoints: presigned storage links, analytics reference tables
 * returned as JSON arrays of comma-separated lines, and the single lab-constants record. The
 * analytics test points the injected service at a missing folder through reflection to force the
 * error path. It restores the classpath location in a finally block so that later tests sharing
 * the same Spring context still read the real data.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.allOf;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.galvitro.api.services.lab.AnalyticsDataService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.test.util.ReflectionTestUtils;

class InfraTest extends ApiTestBase {

    /**
     * Injected only so that its private dataLocation field can be swapped; Spring reuses a test
     * context across test classes, which is why the change must be undone.
     */
    @Autowired
    private AnalyticsDataService analyticsDataService;

    @Test
    void s3LinkIsPresignedForBucketAndKey() throws Exception {
        String admin = token("admin-1", ADMIN);
        // The link must contain the bucket, the object key, the access key id (its trailing slash
        // encoded as %2F inside the credential scope) and a signature, as query parameters of an
        // AWS SigV4 presigned URL do.
        call(HttpMethod.GET, "/api/infra/aws/s3/token?bucket=reports-bucket&object=r/1.pdf", admin, null).andExpect(status().isOk())
                .andExpect(content().string(allOf(containsString("reports-bucket"), containsString("r/1.pdf"),
                        containsString("X-Amz-Credential=dev-only-access-key-id%2F"), containsString("X-Amz-Signature="))));
        // Without the object parameter the request is refused with 400.
        call(HttpMethod.GET, "/api/infra/aws/s3/token?bucket=reports-bucket", admin, null).andExpect(status().isBadRequest());
    }

    @Test
    void scaReferenceDataHasNoHeaderAndMissingFileIs400() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Five lines come back and the first is already a data row beginning REF-0001, not a
        // header line.
        call(HttpMethod.GET, "/api/labs/analytics/data/sca-ref", admin, null).andExpect(status().isOk())
                .andExpect(jsonPath("$", hasSize(5))).andExpect(jsonPath("$[0]", startsWith("REF-0001,")));
        // The value is a Spring resource location; a file: URL to a folder that does not exist
        // makes streaming fail, which is expected to give 400 with a plain-text message prefix.
        ReflectionTestUtils.setField(analyticsDataService, "dataLocation", "file:/no/such/folder/");
        try {
            call(HttpMethod.GET, "/api/labs/analytics/data/sca-ref", admin, null).andExpect(status().isBadRequest())
                    .andExpect(content().string(startsWith("Cannot stream SCA reference data: ")));
        } finally {
            ReflectionTestUtils.setField(analyticsDataService, "dataLocation", "classpath:analytics/");
        }
    }

    @Test
    void scaCutoffTablesAreServedWhole() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Unlike sca-ref, each of these tables is expected to keep its first line, which starts
        // with call, and to have four lines.
        for (String table : new String[] {"sca-cutoffs", "female-sca-cutoffs", "male-sca-cutoffs"}) {
            call(HttpMethod.GET, "/api/labs/analytics/data/" + table, admin, null).andExpect(status().isOk())
                    .andExpect(jsonPath("$", hasSize(4))).andExpect(jsonPath("$[0]", startsWith("call,")));
        }
    }

    @Test
    void labConstantsAreOneRecord() throws Exception {
        String director = token("dir-1", LAB_DIRECTOR);
        // Before any POST there is no constants record, so GET answers 404.
        call(HttpMethod.GET, "/api/labs/constants", director, null).andExpect(status().isNotFound());
        String id = body(call(HttpMethod.POST, "/api/labs/constants", director, "{\"constants\":{\"minFetalFraction\":\"0.04\"}}")
                .andExpect(status().isOk())).get("id").asText();
        // A second POST, here with a different key, is expected to be refused with 400.
        call(HttpMethod.POST, "/api/labs/constants", director, "{\"constants\":{\"other\":\"1\"}}").andExpect(status().isBadRequest());
        // PATCH needs the id returned by the POST; the GET after it shows 0.05 replacing 0.04
        // under that same id.
        call(HttpMethod.PATCH, "/api/labs/constants", director, "{\"id\":\"" + id + "\",\"constants\":{\"minFetalFraction\":\"0.05\"}}")
                .andExpect(status().isOk());
        call(HttpMethod.GET, "/api/labs/constants", director, null).andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.constants.minFetalFraction").value("0.05"));
        // An unknown id in a PATCH gives 400, not 404.
        call(HttpMethod.PATCH, "/api/labs/constants", director, "{\"id\":\"unknown\",\"constants\":{}}").andExpect(status().isBadRequest());
    }
}
