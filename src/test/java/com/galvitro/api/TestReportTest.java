/*
 * Tests the test-report endpoint, where one POST or PATCH carries an action (CREATE, APPROVE,
 * SIGNOUT or RETEST) and a list of reports, along with the result counts, review queue and
 * per-laboratory statistics built from those reports. Reports are created in batches under one
 * pipelineRunId through the create helper, and the other actions name existing reports by id
 * through the action helper. The lifecycle checked is create, approve and then sign out, with
 * retest as a side path that can sign a report out as NO_RESULT.
 */
package com.galvitro.api;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class TestReportTest extends ApiTestBase {

    private static final String REPORTS = "/api/labs/reports";

    /**
     * Posts a CREATE for pipe-1 with the given report objects, which must be comma-separated JSON,
     * and returns the response array; the test fails unless the status is 200.
     */
    private JsonNode create(String admin, String reports) throws Exception {
        return body(call(HttpMethod.POST, REPORTS, admin, "{\"action\":\"CREATE\",\"pipelineRunId\":\"pipe-1\",\"reports\":[" + reports + "]}")
                .andExpect(status().isOk()));
    }

    /**
     * Builds the body for one report id; extra is appended after the reports array, so it must be
     * empty or start with a comma, as in the userId and reTestType fragments below.
     */
    private String action(String action, String id, String extra) {
        return "{\"action\":\"" + action + "\",\"reports\":[{\"id\":\"" + id + "\"}]" + extra + "}";
    }

    @Test
    void createdReportsAreLinkedToTheBatchRunOfTheirPipelineRun() throws Exception {
        String admin = token("admin-1", ADMIN);
        // The batch run exists before the reports; reports created for its pipelineRunId are
        // expected to be linked to it, so bybatchrunid finds both.
        String batch = idOf(call(HttpMethod.POST, "/api/labs/batches", admin, "{\"pipelineRunId\":\"pipe-1\"}"));
        create(admin, "{\"patientId\":\"p-1\"},{\"patientId\":\"p-2\"}");
        call(HttpMethod.GET, REPORTS + "?bybatchrunid=" + batch, admin, null).andExpect(jsonPath("$", hasSize(2)));

        // Validation messages arrive in $.details; a CREATE without pipelineRunId is refused.
        call(HttpMethod.POST, REPORTS, admin, "{\"action\":\"CREATE\",\"reports\":[{}]}").andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.details").value("Must provide the pipelineRunId to post a test report"));
        // An empty reports list is refused as well.
        call(HttpMethod.POST, REPORTS, admin, "{\"action\":\"CREATE\",\"pipelineRunId\":\"pipe-1\",\"reports\":[]}").andExpect(status().isBadRequest());
        // The body holds 21 empty objects (20 repeated plus one), one over the limit of 20 per
        // call.
        call(HttpMethod.POST, REPORTS, admin, "{\"action\":\"CREATE\",\"pipelineRunId\":\"pipe-1\",\"reports\":[" + "{},".repeat(20) + "{}]}")
                .andExpect(status().isBadRequest()).andExpect(jsonPath("$.details").value("Cannot update more than 20 Test Reports in one call"));
    }

    @Test
    void reportsAreApprovedThenSignedOutByTheCaller() throws Exception {
        String admin = token("admin-1", ADMIN);
        String director = token("dir-1", LAB_DIRECTOR);
        String id = create(admin, "{\"patientId\":\"p-1\"}").get(0).get("id").asText();
        // Signing out before approval is refused, even with a userId.
        call(HttpMethod.PATCH, REPORTS, director, action("SIGNOUT", id, ",\"userId\":\"dir-1\"")).andExpect(status().isBadRequest());
        // APPROVE records the caller's subject as approvedBy and stamps completedAt.
        call(HttpMethod.POST, REPORTS, admin, action("APPROVE", id, "")).andExpect(status().isOk())
                .andExpect(jsonPath("$[0].approvedBy").value("admin-1")).andExpect(jsonPath("$[0].completedAt", notNullValue()));
        // The include list brings back the approved flag, now true.
        call(HttpMethod.GET, REPORTS + "/" + id + "?include=approved", admin, null).andExpect(jsonPath("$.approved").value(true));
        // After approval, a SIGNOUT without a userId is still refused, so the field must be
        // present.
        call(HttpMethod.PATCH, REPORTS, director, action("SIGNOUT", id, "")).andExpect(status().isBadRequest());
        // The userId only has to be present: signedOutBy comes from the token (dir-1), not from
        // the body value. Sign-out sets type RESULT, makes the report available and stamps
        // firstAvailableAt.
        call(HttpMethod.PATCH, REPORTS, director, action("SIGNOUT", id, ",\"userId\":\"someone\"")).andExpect(status().isOk())
                .andExpect(jsonPath("$[0].signedOutBy").value("dir-1")).andExpect(jsonPath("$[0].signedOutType").value("RESULT"))
                .andExpect(jsonPath("$[0].available").value(true)).andExpect(jsonPath("$[0].firstAvailableAt", notNullValue()));
        // SIGNOUT on an unknown id gives 400; it goes through POST here, as actions are accepted
        // on both POST and PATCH.
        call(HttpMethod.POST, REPORTS, admin, action("SIGNOUT", "unknown", "")).andExpect(status().isBadRequest());
    }

    @Test
    void retestIsStoredAndNoResultSignsOut() throws Exception {
        String admin = token("admin-1", ADMIN);
        String id = create(admin, "{\"patientId\":\"p-1\"}").get(0).get("id").asText();
        // RETEST without reTestType is refused.
        call(HttpMethod.POST, REPORTS, admin, action("RETEST", id, "")).andExpect(status().isBadRequest());
        // The request field is spelled reTestType while the response field is retestType; a plain
        // retest leaves the report not signed out.
        call(HttpMethod.POST, REPORTS, admin, action("RETEST", id, ",\"reTestType\":\"RETEST\",\"notes\":\"rerun\"")).andExpect(status().isOk())
                .andExpect(jsonPath("$[0].retestType").value("RETEST")).andExpect(jsonPath("$[0].signedOut").value(false));
        // A second RETEST replaces the type and notes, and noResult true signs the report out as
        // NO_RESULT.
        call(HttpMethod.POST, REPORTS, admin, action("RETEST", id, ",\"reTestType\":\"REDRAW\",\"noResult\":true,\"notes\":\"low fraction\""))
                .andExpect(jsonPath("$[0].retestType").value("REDRAW")).andExpect(jsonPath("$[0].notes").value("low fraction"))
                .andExpect(jsonPath("$[0].signedOut").value(true)).andExpect(jsonPath("$[0].signedOutType").value("NO_RESULT"));
        // Once signed out, the report leaves both the awaiting queue and the awaiting count.
        call(HttpMethod.GET, REPORTS + "/results/awaiting", admin, null).andExpect(jsonPath("$", hasSize(0)));
        call(HttpMethod.GET, REPORTS + "/results", admin, null).andExpect(jsonPath("$.awaiting").value(0));
    }

    @Test
    void reportsAreReadSearchedAndDeleted() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Two lab-1 reports aged 30 and 40, the second with an availability estimate far ahead,
        // and one lab-2 report carrying its own batchRunId.
        JsonNode reports = create(admin, "{\"labId\":\"lab-1\",\"age\":30,\"reportConfiguration\":\"SCA\"},"
                + "{\"labId\":\"lab-1\",\"age\":40,\"estimatedToBeAvailableAt\":\"2099-01-01T00:00:00Z\"},{\"labId\":\"lab-2\",\"age\":35,\"batchRunId\":\"b-9\"}");
        String id = reports.get(0).get("id").asText();
        // Fields outside the include list, such as pipelineRunId, come back null or empty.
        call(HttpMethod.GET, REPORTS + "/" + id + "?include=labId", admin, null).andExpect(jsonPath("$.labId").value("lab-1"))
                .andExpect(jsonPath("$.pipelineRunId").isEmpty());
        // labid filters to the two lab-1 reports created within one day; age descending with size
        // 1 leaves the age-40 report, and this list view omits pipelineRunId.
        call(HttpMethod.GET, REPORTS + "?labid=lab-1&sortby=age&sorttype=DSC&interval=1&units=DAYS&size=1", admin, null)
                .andExpect(jsonPath("$", hasSize(1))).andExpect(jsonPath("$[0].id").value(reports.get(1).get("id").asText()))
                .andExpect(jsonPath("$[0].pipelineRunId").doesNotExist()).andExpect(header().string("X-Jdx-Total-Results", "2"))
                .andExpect(header().string("X-Jdx-Current-Page", "0"));
        // condensed=false restores pipelineRunId in the list; byreport matches
        // reportConfiguration, so only the SCA report is returned.
        call(HttpMethod.GET, REPORTS + "?byreport=SCA&condensed=false", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].pipelineRunId").value("pipe-1"));
        // upcomingonly keeps only the report with a future estimatedToBeAvailableAt, and this list
        // leaves out age.
        call(HttpMethod.GET, REPORTS + "?upcomingonly=true", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].age").doesNotExist()).andExpect(jsonPath("$[0].id").value(reports.get(1).get("id").asText()));

        // A batchRunId sent in the body is kept, so the filter finds the lab-2 report although no
        // batch run was created in this test.
        call(HttpMethod.GET, REPORTS + "?bybatchrunid=b-9", admin, null).andExpect(jsonPath("$", hasSize(1)));
        // Deleting the same report twice gives 400 the second time.
        call(HttpMethod.DELETE, REPORTS + "/" + id, admin, null).andExpect(status().isOk());
        call(HttpMethod.DELETE, REPORTS + "/" + id, admin, null).andExpect(status().isBadRequest());
    }

    @Test
    void resultsCountAndReviewQueueListsAwaitingReports() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Two lab-1 reports with different configurations and one lab-2 report; only the SCA one
        // is approved next.
        JsonNode reports = create(admin, "{\"labId\":\"lab-1\",\"reportConfiguration\":\"SCA\"},{\"labId\":\"lab-1\",\"reportConfiguration\":\"FETAL_SEX\"},{\"labId\":\"lab-2\"}");
        call(HttpMethod.POST, REPORTS, admin, action("APPROVE", reports.get(0).get("id").asText(), "")).andExpect(status().isOk());
        // awaiting counts reports that are neither approved nor signed out: 3 total, 1 approved
        // and 0 signed out leave 2.
        call(HttpMethod.GET, REPORTS + "/results", admin, null).andExpect(jsonPath("$.total").value(3))
                .andExpect(jsonPath("$.approved").value(1)).andExpect(jsonPath("$.signedOut").value(0)).andExpect(jsonPath("$.awaiting").value(2));
        // For lab-1 the director sees its two reports, with only the FETAL_SEX one still awaiting;
        // afterDate takes a plain date.
        call(HttpMethod.GET, "/api/labs/laboratory/stats?labId=lab-1&afterDate=2000-01-01", token("dir-1", LAB_DIRECTOR), null)
                .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.awaiting").value(1));
        // An afterDate far in the future excludes every report.
        call(HttpMethod.GET, REPORTS + "/results?afterDate=2999-01-01", admin, null).andExpect(jsonPath("$.total").value(0));

        // The queue lists the two unapproved reports, one per lab, and labId narrows it to the
        // lab-1 one.
        call(HttpMethod.GET, REPORTS + "/results/awaiting", admin, null).andExpect(jsonPath("$", hasSize(2)));
        call(HttpMethod.GET, REPORTS + "/results/awaiting?labId=lab-1", admin, null).andExpect(jsonPath("$", hasSize(1)));
        // reportType is matched against reportConfiguration; the approved SCA report has left the
        // queue, which is why the last query finds none.
        call(HttpMethod.GET, "/api/labs/laboratory/review?reportType=FETAL_SEX", admin, null).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id").value(reports.get(1).get("id").asText()));
        call(HttpMethod.GET, "/api/labs/laboratory/review?labId=lab-1&reportType=SCA", admin, null).andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    void laboratoryStatisticsReplaceTheLaboratorysRecord() throws Exception {
        String admin = token("admin-1", ADMIN);
        // Statistics are keyed by laboratory.id, and the first post for lab-1 creates the record.
        String id = idOf(call(HttpMethod.POST, "/api/labs/laboratory/stats", admin, "{\"laboratory\":{\"id\":\"lab-1\",\"name\":\"Main\"},\"statistics\":{\"turnaround\":4.5}}"));
        // A second post for lab-1 by another admin replaces the statistics (4.5 becomes 3, read
        // back as 3.0) under the same id, keeps createdBy and sets updatedBy to the new caller.
        call(HttpMethod.POST, "/api/labs/laboratory/stats", token("admin-2", ADMIN), "{\"laboratory\":{\"id\":\"lab-1\",\"name\":\"Main\"},\"statistics\":{\"turnaround\":3}}")
                .andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.statistics.turnaround").value(3.0))
                .andExpect(jsonPath("$.meta.createdBy").value("admin-1")).andExpect(jsonPath("$.meta.updatedBy").value("admin-2"));
        // A different laboratory id gets a record of its own.
        String other = idOf(call(HttpMethod.POST, "/api/labs/laboratory/stats", admin, "{\"laboratory\":{\"id\":\"lab-2\"},\"statistics\":{}}"));
        assertNotEquals(id, other);
    }
}
