/*
 * Serves laboratory statistics and review data under api/labs/laboratory. GET /stats reads test
 * report results from TestReportService, either for all labs or for one lab, and can be limited by
 * an afterDate string. POST /stats saves statistics through LaboratoryStatisticsService, using the
 * id of the laboratory inside the body. GET /review lists reports that are awaiting review from
 * TestReportService, filtered by lab and report type when these are given.
 */
package com.galvitro.api.controllers.lab;

import com.galvitro.api.controllers.payloads.MessageResponse;
import com.galvitro.api.dto.mappers.LaboratoryMapStructMapper;
import com.galvitro.api.logging.LogCode;
import com.galvitro.api.models.laboratory.LaboratoryStatistics;
import com.galvitro.api.services.auth.UserDetailsImpl;
import com.galvitro.api.services.lab.LaboratoryReviewStatisticsService;
import com.galvitro.api.services.lab.LaboratoryStatisticsService;
import com.galvitro.api.services.lab.TestReportService;

import java.util.Calendar;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/labs/laboratory")
public class LaboratoryStatisticsController {

    @Autowired
    private LaboratoryStatisticsService laboratoryStatisticsService;


    @Autowired
    private LaboratoryReviewStatisticsService laboratoryReviewStatisticsService;

    @Autowired
    private TestReportService testReportService;

    @Autowired
    private LaboratoryMapStructMapper labMapper;

    private static final Logger logger = LoggerFactory.getLogger(LaboratoryStatisticsController.class);

    /**
     * labId is wrapped as Optional.of or Optional.empty for the service. afterDate is passed on as
     * the raw string, or null when absent, so any parsing happens in the service.
     */
    @GetMapping("/stats")
    @PreAuthorize("hasRole('ROLE_LAB_DIRECTOR')|| hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getLaboratoryStatistics(@RequestParam(value = "labId", required = false) String labId, @RequestParam(name = "afterDate", required = false) String afterDate) {
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();


        if (labId != null) {

            return ResponseEntity.ok().body(testReportService.getTestReportResults(Optional.of(labId),afterDate));
        } else {

            return ResponseEntity.ok().body(testReportService.getTestReportResults(Optional.empty(),afterDate));
        }
    }


    /**
     * The body must carry a laboratory, because its id is read both for the service call and for
     * the error message. A null result becomes a 400 with RESOURCE_UPDATE_ERROR and the current
     * time.
     */
    @PostMapping("/stats")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> updateLaboratoryStatistics(@RequestBody LaboratoryStatistics stats) {
        Authentication authentication = (UsernamePasswordAuthenticationToken) SecurityContextHolder.getContext()
                .getAuthentication();
        UserDetailsImpl userContext = (UserDetailsImpl) authentication.getPrincipal();

        LaboratoryStatistics resp = laboratoryStatisticsService.updateLaboratoryStatistics(stats.getLaboratory().getId(),stats,userContext);

        if (resp != null) {
            return ResponseEntity.ok().body(resp);
        } else {
            return ResponseEntity.badRequest()
                    .body(new MessageResponse(LogCode.RESOURCE_UPDATE_ERROR.label, LogCode.RESOURCE_UPDATE_ERROR.code,
                            Calendar.getInstance().getTime(), "Unable to create a Laboratory for name " + stats.getLaboratory().getId()));
        }

    }

    /**
     * Chooses among three calls. With neither parameter, all awaiting reports are returned. With
     * only reportType, the lab is passed as null. Any request with labId falls to the last branch,
     * so labId without reportType calls getAwaitingReports(labId, null).
     */
    @GetMapping("/review")
    @PreAuthorize("hasRole('ROLE_ADMIN')")
    public ResponseEntity<?> getReviewData(@RequestParam(value = "labId", required = false) String labId,@RequestParam(name = "reportType", required = false)String reportType) {

        if (labId == null && reportType == null) {

            return ResponseEntity.ok().body(testReportService.getAllAwaitingReports());
        } else if (labId == null && reportType != null) {
            return ResponseEntity.ok().body(testReportService.getAwaitingReports(null,reportType));
        } else {

            return ResponseEntity.ok().body(testReportService.getAwaitingReports(labId,reportType));
        }


    }





}
