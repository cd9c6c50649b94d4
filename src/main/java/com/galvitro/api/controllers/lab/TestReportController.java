/*
 * REST endpoints under api/labs/reports that fetch, page through, act on and delete lab test
 * reports, handing every operation to TestReportService. Each handler that needs the caller reads
 * the authenticated UserDetailsImpl from Spring Security's context and passes it along with the
 * request data. Two configured limits shape requests: maxPageSize caps the page size in find, and
 * maxTestReportPostSize caps how many reports one POST or PATCH may carry. The listing endpoint
 * turns an interval and unit pair into a lower time bound. It then sends the request to either an
 * unfiltered or a filtered service query, and returns full entities or condensed DTOs with paging
 * headers.
 */
package com.galvitro.api.controllers.lab;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galvitro.api.controllers.ControllerUtils;
import com.galvitro.api.controllers.SortType;
import com.galvitro.api.controllers.lab.types.TestReportSortBy;
import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.controllers.payloads.TestReportUpdateRequest;
import com.galvitro.api.dto.mappers.LaboratoryMapStructMapper;
import com.galvitro.api.dto.models.laboratory.reports.TestReportBatchDto;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.core.types.IntervalType;
import com.galvitro.api.models.laboratory.TestReport;
import com.galvitro.api.models.laboratory.reports.types.SignedOutType;
import com.galvitro.api.models.laboratory.types.ReportConfiguration;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.TestReportService;

import java.util.Calendar;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

import static com.galvitro.api.logging.LogCode.*;

@RestController
@RequestMapping("api/labs/reports")
public class TestReportController {

    /**
     * Used by find as both the default and the upper limit for page size, and reported back to
     * clients in the X-Jdx-Max-Page-Size header.
     */
    @Value("${jdx.controllers.maxPageSize}")
    private int maxPageSize;

    /**
     * Largest number of reports accepted in one POST or PATCH body; a larger list is rejected with
     * 400 before any service call.
     */
    @Value("${jdx.controllers.testreports.maxTestReportPostSize}")
    private int maxTestReportPostSize;

    @Autowired
    private TestReportService testReportService;

    private ObjectMapper mapper = new ObjectMapper();

    private static final Logger logger = LoggerFactory.getLogger(TestReportController.class);

    /**
     * Converts pages of TestReport entities into TestReportBatchDto lists for the condensed form
     * of find.
     */
    @Autowired
    private LaboratoryMapStructMapper laboratoryMapStructMapper;

    /**
     * Returns one report by id, with optional include fields passed to the service. Lab directors
     * and admins may call it.
     */
    @GetMapping("/{reportId}")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getTestReport(@PathVariable("reportId") String reportId, @RequestParam(value = "include") Optional<String> includeFields) {

        // Both casts assume the authentication is a UsernamePasswordAuthenticationToken whose
        // principal is a UserDetailsImpl; any other type throws ClassCastException before the
        // service is reached.
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        // An absent include parameter becomes an empty string, so extractIncludeFields always
        // receives a non-null value.
        String iFields = "";

        if (includeFields.isPresent())
            iFields = includeFields.get();

        String[] includes = ControllerUtils.extractIncludeFields(iFields);

        if (reportId != null) {

            // The caller's context goes to the service with the id, so the service can decide what
            // this user sees.
            Optional<TestReport> resp = testReportService.getTestReport(reportId, includes, userContext);

            if (resp.isPresent()) {
                return ResponseEntity.ok().body(resp.get());
            }
        }

        // Reached when the service returns an empty Optional, giving 404 rather than an error
        // body.
        return ResponseEntity.notFound().build();

    }

    /**
     * Pages through reports, either all of them or filtered by any mix of lab, type, report
     * configuration, approval, sign-out, patient, sample, batch run, lab order, availability and a
     * recent time window. Every parameter is optional.
     */
    @GetMapping
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> find(@RequestParam("page") Optional<Integer> pg,
                                  @RequestParam("size") Optional<Integer> ps,
                                  @RequestParam("labid") Optional<String> labId,
                                  @RequestParam("interval") Optional<Integer> interval,
                                  @RequestParam("units") Optional<IntervalType> units,
                                  @RequestParam("bytype") Optional<SignedOutType> type,
                                  @RequestParam("byreport") Optional<ReportConfiguration> report,
                                  @RequestParam("bysignedout") Optional<Boolean> signedOut,
                                  @RequestParam("byapproved") Optional<Boolean> approved,
                                  @RequestParam("bypatient") Optional<String> patientId,
                                  @RequestParam("bysamplenumber") Optional<String> sampleNumber,
                                  @RequestParam("bybatchrunid") Optional<String> batchRunId,
                                  @RequestParam("bylaborder") Optional<String> labOrderId,
                                  @RequestParam("isavailable") Optional<Boolean> isAvailable,
                                  @RequestParam("upcomingonly") Optional<Boolean> upcomingOnly,
                                  @RequestParam("sortby") Optional<TestReportSortBy> sortBy,
                                  @RequestParam("sorttype") Optional<SortType> sortDirection,
                                  @RequestParam("condensed") Optional<Boolean> condensed
    ) {

        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        // Page defaults to 0 and size to maxPageSize. A requested size above the limit is cut
        // down, so with maxPageSize 100 a size of 500 becomes 100. A smaller size is kept as
        // given.
        int page = 0;
        int pageSize = maxPageSize;

        if (pg.isPresent()) {
            page = pg.get();
        }
        if (ps.isPresent()) {
            pageSize = ps.get();
        }
        if (pageSize > maxPageSize) {
            pageSize = maxPageSize;
        }

        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1;
        // neither value is checked here.
        Pageable pageable = PageRequest.of(page, pageSize);

        Calendar after = null;
        Optional<Calendar> cal = null;

        //Compute the earliest time of the search interval
        if (interval.isPresent() && units.isPresent()) {
            // Starts at the current time in the default time zone; each case below moves it back
            // by the interval, so the bound is relative to when the request arrives.
            after = Calendar.getInstance();

            switch (units.get()) {

                case SECONDS:
                    after.add(Calendar.SECOND, -interval.get());
                    break;
                case MINUTES:
                    after.add(Calendar.MINUTE, -interval.get());
                    break;
                case HOURS:
                    // Adding to Calendar.HOUR shifts the time by whole hours just like
                    // HOUR_OF_DAY, so interval 5 moves the bound back five hours.
                    after.add(Calendar.HOUR, -interval.get());
                    break;
                case DAYS:
                    after.add(Calendar.DATE, -interval.get());
                    break;
                case WEEKS:
                    // Weeks are converted to days: interval 3 moves the bound back 3 * 7 = 21
                    // days.
                    after.add(Calendar.DATE, -interval.get() * 7);
                    break;

            }
        }

        // The Optional is empty unless both interval and units were supplied. A unit value not
        // matched by the switch leaves the bound at the current time.
        if (after == null)
            cal = Optional.empty();
        else
            cal = Optional.of(after);

        Page<TestReport> resp = null;

        // Only these filter parameters count. A request carrying just units, sortby, sorttype or
        // condensed takes the unfiltered branch, which still passes sorting to the service.
        // Interval alone counts as a filter and goes to search even when units is absent.
        if (interval.isEmpty() && labId.isEmpty() && type.isEmpty() && report.isEmpty() && signedOut.isEmpty() && approved.isEmpty() && patientId.isEmpty()
                && sampleNumber.isEmpty() && batchRunId.isEmpty() && labOrderId.isEmpty() && isAvailable.isEmpty() && upcomingOnly.isEmpty()){
            resp = testReportService.getAllTestReports(sortBy, sortDirection, pageable);
        } else {
            // The search receives the computed bound rather than the raw interval, so an interval
            // sent without units reaches the service as an empty Optional.
            resp = testReportService.search(labId, type, report, signedOut, patientId, sampleNumber, batchRunId, labOrderId, isAvailable, upcomingOnly, approved, sortBy, sortDirection, condensed, cal, pageable);
        }

        // A null page from either service call produces 404. An empty page is not null and still
        // returns 200 with headers.
        if (resp != null) {

            // Only an explicit condensed=false returns full TestReport entities. Both
            // condensed=true and an absent parameter return the mapped batch DTOs.
            if (condensed.isPresent()) {

                if (condensed.get() == false) {

                    List<TestReport> transitionReports = resp.getContent();

                    // The link header is built from the current request URI with the page and
                    // clamped page size computed above, plus the total page count. The
                    // current-page header uses the page number stored in the returned Page.
                    return ResponseEntity.ok().header("link", ControllerUtils.buildLinkHeader(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page, pageSize, resp.getTotalPages()))
                            .header("X-Jdx-Total-Results", ControllerUtils.buildQueryResultsDataHeader(resp.getTotalElements()))
                            .header("X-Jdx-Max-Page-Size", ControllerUtils.buildMaxPageSizeDataheader(maxPageSize))
                            .header("X-Jdx-Current-Page", ControllerUtils.buildMaxPageSizeDataheader(resp.getPageable().getPageNumber()))
                            .body(transitionReports);
                } else {

                    // The same four headers are sent as in the full form; only the body type
                    // differs.
                    List<TestReportBatchDto> transitionReports = laboratoryMapStructMapper.testReportToTestReportBatchDtos(resp.getContent());

                    return ResponseEntity.ok().header("link", ControllerUtils.buildLinkHeader(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page, pageSize, resp.getTotalPages()))
                            .header("X-Jdx-Total-Results", ControllerUtils.buildQueryResultsDataHeader(resp.getTotalElements()))
                            .header("X-Jdx-Max-Page-Size", ControllerUtils.buildMaxPageSizeDataheader(maxPageSize))
                            .header("X-Jdx-Current-Page", ControllerUtils.buildMaxPageSizeDataheader(resp.getPageable().getPageNumber()))
                            .body(transitionReports);
                }
            } else {
                // This branch matches condensed=true, so omitting condensed gives the same body
                // and headers as asking for it.
                List<TestReportBatchDto> transitionReports = laboratoryMapStructMapper.testReportToTestReportBatchDtos(resp.getContent());

                return ResponseEntity.ok().header("link", ControllerUtils.buildLinkHeader(ServletUriComponentsBuilder.fromCurrentRequestUri().toUriString(), page, pageSize, resp.getTotalPages()))
                        .header("X-Jdx-Total-Results", ControllerUtils.buildQueryResultsDataHeader(resp.getTotalElements()))
                        .header("X-Jdx-Max-Page-Size", ControllerUtils.buildMaxPageSizeDataheader(maxPageSize))
                        .header("X-Jdx-Current-Page", ControllerUtils.buildMaxPageSizeDataheader(resp.getPageable().getPageNumber()))
                        .body(transitionReports);
            }
        }

        return ResponseEntity.notFound().build();
    }

    /**
     * Admin-only bulk action endpoint. It approves, signs out, creates or requests retests for a
     * list of reports named by the action in the body.
     */
    @PostMapping("")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> testReportActions(@RequestBody TestReportUpdateRequest request) {

        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        try {

            // A null body skips all branches and ends in the generic 400 at the end of the method.
            if (request != null) {

                // The checks run in order: action present, then a non-empty reports list, then the
                // size limit. A request failing several of them gets only the first message.
                if (request.getAction() == null)
                    return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update Test Report(s), action not defined"));
                if (request.getReports() == null || request.getReports().size() == 0)
                    return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update Test Report(s), reports not provided"));

                // The limit is inclusive: with a limit of 50, a list of 50 is accepted and 51 is
                // rejected.
                if (request.getReports().size() > maxTestReportPostSize) {
                    return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Cannot update more than " + maxTestReportPostSize + " Test Reports in one call"));
                }

                switch (request.getAction()) {

                    case APPROVE:

                        if (request.getReports() != null) {
                            // The acting user id comes from the authenticated context, not from
                            // any user field in the body.
                            List<TestReport> resp = testReportService.approveTestReports(request.getReports(), userContext.getUserId(), userContext);

                            // A null service result breaks out of the switch and falls through to
                            // the generic create error at the end.
                            if (resp != null) {
                                return ResponseEntity.ok().body(resp);
                            }
                        } else {

                            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must provide one or more reports to create"));
                        }
                        break;
                    case SIGNOUT:

                        if (request.getReports() != null) {

                            List<TestReport> resp = testReportService.signOutTestReports(request.getReports(), userContext.getUserId(), userContext);

                            if (resp != null) {
                                return ResponseEntity.ok().body(resp);
                            }

                        } else {
                            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must provide one or more reports to create"));
                        }

                        break;
                    case CREATE:

                        if (request.getReports() != null) {
                            // Creation is the only action here that also needs a pipeline run id;
                            // the reports are created under that run.
                            if (request.getPipelineRunId() != null) {
                                List<TestReport> resp = testReportService.createTestReports(request.getPipelineRunId(), request.getReports(), userContext);

                                if (resp != null) {
                                    return ResponseEntity.ok().body(resp);
                                }
                            } else {
                                return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must provide the pipelineRunId to post a test report"));
                            }
                        } else {
                            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must provide one or more reports to create"));
                        }

                        break;
                    case RETEST:

                        // A retest needs a retest type. The noResult flag and notes from the body
                        // go to the service unchanged.
                        if (request.getReTestType() != null) {

                            List<TestReport> resp = testReportService.requestReTestForTestReports(request.getReports(), request.getReTestType(), request.isNoResult(), request.getNotes(), userContext.getUserId(), userContext);

                            if (resp != null) {

                                return ResponseEntity.ok().body(resp);
                            }

                        } else {
                            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must specify a retest type in order to create a retest ticket."));
                        }
                        break;

                }
            }

        } catch (Exception e) {
            // Any exception thrown during validation or by the service is logged with its message
            // and turned into a 400 that includes that message. It is not sent to Spring's error
            // handling.
            logger.info("Exception occurred creating a report:" + e.getMessage());
            e.printStackTrace();
            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_CREATE_ERROR.label, RESOURCE_CREATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to create a Test Report for Id. " + e.getMessage()));
        }

        // Reached for a null body, for an action not handled by the switch, or when the service
        // returns null.
        return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_CREATE_ERROR.label, RESOURCE_CREATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to create a Test Report for Id"));
    }

    /**
     * Bulk update for lab directors and admins. It supports approve, sign out and retest, but not
     * create. Unlike the POST handler, it has no try block, so service exceptions go on to
     * Spring's handling.
     */
    @PatchMapping("")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> update(@RequestBody TestReportUpdateRequest reportUpdateRequest) {

        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        if (reportUpdateRequest == null || reportUpdateRequest.getAction() == null)
            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update Test Report(s), action not defined"));
        if (reportUpdateRequest.getReports() == null || reportUpdateRequest.getReports().size() == 0)
            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update Test Report(s), reports not provided"));
        // The body must carry a userId for the request to pass, but the service calls below use
        // the id from the authenticated context.
        if (reportUpdateRequest.getUserId() == null)
            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to update Test Report(s), authorizing user not provided"));

        // Same inclusive limit as the POST handler, checked only after action, reports and userId
        // are present.
        if (reportUpdateRequest.getReports().size() > maxTestReportPostSize) {
            return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Cannot update more than " + maxTestReportPostSize + " Test Reports in one call"));
        }

        List<TestReport> resp = null;

        // A CREATE action or any other unhandled value leaves resp null and ends in the 400 below.
        switch (reportUpdateRequest.getAction()) {

            case APPROVE:
                resp = testReportService.approveTestReports(reportUpdateRequest.getReports(), userContext.getUserId(), userContext);
                break;
            case SIGNOUT:
                resp = testReportService.signOutTestReports(reportUpdateRequest.getReports(), userContext.getUserId(), userContext);
                break;
            case RETEST:
                // A missing retest type returns at once; no other action in this method needs an
                // extra field.
                if (reportUpdateRequest.getReTestType() != null)
                    resp = testReportService.requestReTestForTestReports(reportUpdateRequest.getReports(), reportUpdateRequest.getReTestType(), reportUpdateRequest.isNoResult(), reportUpdateRequest.getNotes(), userContext.getUserId(), userContext);
                else {
                    return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Must specify a retest type in order to create a retest ticket."));

                }
                break;
        }

        // Any non-null list, even an empty one, counts as success.
        if (resp != null)
            return ResponseEntity.ok().body(resp);

        // The message reports how many reports were sent in the request, whatever the action was.
        return ResponseEntity.badRequest().body(new MessageResponse(RESOURCE_UPDATE_ERROR.label, RESOURCE_UPDATE_ERROR.code, Calendar.getInstance().getTime(), "Unable to sign out " + reportUpdateRequest.getReports().size() + " Test Reports"));
    }

    /**
     * Admin-only result listing. It narrows by lab only when labId is given, and passes afterDate
     * to the service as a raw string, which may be null.
     */
    @GetMapping("/results")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getTestReportResults(
            @RequestParam(value = "labId", required = false) String labId,
            @RequestParam(name = "afterDate", required = false) String afterDate) {
        // The lab id is wrapped in an Optional here, so the service gets Optional.empty() rather
        // than null when the parameter is missing.
        if (labId != null) {
            return ResponseEntity.ok().body(testReportService.getTestReportResults(Optional.of(labId), afterDate));
        }
        return ResponseEntity.ok().body(testReportService.getTestReportResults(Optional.empty(), afterDate));
    }

    /**
     * Admin-only list of reports awaiting action, narrowed by lab, report type, both, or neither.
     */
    @GetMapping("/results/awaiting")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getAwaitingReports(@RequestParam(value = "labId", required = false) String lab,
                                                @RequestParam(name = "reportType", required = false) String reportType) {
        // With neither parameter, the dedicated all-reports service call is used instead of
        // passing two nulls.
        if (lab == null && reportType == null)
            return ResponseEntity.ok().body(testReportService.getAllAwaitingReports());

        // With only a report type, the lab argument is passed as an explicit null.
        if (lab == null && reportType != null)
            return ResponseEntity.ok().body(testReportService.getAwaitingReports(null, reportType));

        // Reached whenever lab is given; reportType may still be null here and is passed through
        // as is.
        return ResponseEntity.ok().body(testReportService.getAwaitingReports(lab, reportType));
    }

    /**
     * Admin-only delete by path id. The caller's context goes with the id to the service.
     */
    @DeleteMapping("/{reportId}")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> delete(@PathVariable("reportId") String reportId) {

        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext().getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        try {

            // Any exception from the service produces a 400 naming the id. Otherwise the delete
            // counts as successful.
            testReportService.delete(reportId, userContext);

            // In the success body the label field carries the deleted id, while the code comes
            // from RESOURCE_DELETE.
            return ResponseEntity.ok().body(new MessageResponse("Deleted Test Report " + reportId, LogCode.RESOURCE_DELETE.code, Calendar.getInstance().getTime(), "Deletion of Test Report was successful"));
        } catch (Exception e) {
            e.printStackTrace();
            return ResponseEntity.badRequest().body(new MessageResponse(LogCode.RESOURCE_DELETE_ERROR.label, LogCode.RESOURCE_DELETE_ERROR.code, Calendar.getInstance().getTime(), "Encountered an error trying to delete the Test Report at Id " + reportId));
        }
    }

}
