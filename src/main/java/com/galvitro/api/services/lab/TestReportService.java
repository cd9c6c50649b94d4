/*
 * Manages test reports. It searches with optional filters and creates reports for a pipeline run,
 * linking each to its batch run through BatchRunRepository. It moves stored reports through
 * approval, sign-out and retest; each of these list actions first loads every report by id through
 * stored() and then changes and saves the loaded copies, not the request bodies. The count and the
 * awaiting lists share one specification, awaiting(). The write methods are @Transactional, so a
 * runtime failure during saveAll rolls back the whole list.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.controllers.SortType;
import com.galvitro.api.controllers.lab.types.TestReportSortBy;
import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.TestReport;
import com.galvitro.api.models.laboratory.reports.types.SignedOutType;
import com.galvitro.api.models.laboratory.types.ReportConfiguration;
import com.galvitro.api.models.laboratory.types.RetestActionType;
import com.galvitro.api.repositories.BatchRunRepository;
import com.galvitro.api.repositories.TestReportRepository;
import com.galvitro.api.services.ServiceUtils;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Test reports: creation from a pipeline run, approval, sign-out, retests, searches and counts.
 * The actions on a list of reports give null when any report is unknown or refused.
 */
@Service
public class TestReportService {

    @Autowired
    private TestReportRepository testReportRepository;
    /**
     * Consulted only when reports are created, to find the batch run that holds their pipeline
     * run.
     */
    @Autowired
    private BatchRunRepository batchRunRepository;

    public Optional<TestReport> getTestReport(String id, String[] includes, UserDetailsImpl user) {
        // includes is applied only to a report that was found; an unknown id gives an empty
        // Optional.
        return testReportRepository.findById(id).map(report -> ServiceUtils.include(report, includes));
    }

    public Page<TestReport> getAllTestReports(Optional<TestReportSortBy> sortBy, Optional<SortType> sortDirection, Pageable pageable) {
        return testReportRepository.findAll(ServiceUtils.sorted(pageable, sortBy, sortDirection));
    }

    public Page<TestReport> search(Optional<String> labId, Optional<SignedOutType> type, Optional<ReportConfiguration> report,
                                   Optional<Boolean> signedOut, Optional<String> patientId, Optional<String> sampleNumber,
                                   Optional<String> batchRunId, Optional<String> labOrderId, Optional<Boolean> isAvailable,
                                   Optional<Boolean> upcomingOnly, Optional<Boolean> approved, Optional<TestReportSortBy> sortBy,
                                   Optional<SortType> sortDirection, Optional<Boolean> condensed, Optional<Calendar> after,
                                   Pageable pageable) {
        // The keys are entity attribute names, not parameter names: type filters signedOutType,
        // report filters reportConfiguration and isAvailable filters available. Map.of takes at
        // most ten pairs and this map already holds ten, so a further filter would need
        // Map.ofEntries. Map.of also rejects nulls, so no argument may be null.
        Map<String, Optional<?>> filters = Map.of("labId", labId, "signedOutType", type, "reportConfiguration", report,
                "signedOut", signedOut, "patientId", patientId, "sampleNumber", sampleNumber, "batchRunId", batchRunId,
                "labOrderId", labOrderId, "available", isAvailable, "approved", approved);
        Specification<TestReport> spec = ServiceUtils.matching(filters, after);
        // An empty or false upcomingOnly adds nothing. When set, only reports not yet available
        // and expected after now remain. Combined with isAvailable=true the two conditions exclude
        // each other, so the page is empty.
        if (upcomingOnly.orElse(false)) {
            spec = spec.and((root, query, cb) -> cb.and(
                    cb.greaterThan(root.get("estimatedToBeAvailableAt"), new Date()), cb.isFalse(root.get("available"))));
        }
        return testReportRepository.findAll(spec, ServiceUtils.sorted(pageable, sortBy, sortDirection));
    }

    /**
     * Saves new reports of the pipeline run, linked to the batch run that holds it when one does.
     */
    @Transactional
    public List<TestReport> createTestReports(String pipelineRunId, List<TestReport> reports, UserDetailsImpl user) {
        // Only the first batch run found for the pipeline run is used.
        Optional<String> batchRunId = batchRunRepository.findFirstByPipelineRunId(pipelineRunId).map(batch -> batch.getId());
        for (TestReport report : reports) {
            // The pipelineRunId from the caller overrides any value in the report bodies.
            // batchRunId is only set when a batch run exists; otherwise each report keeps whatever
            // batchRunId it was sent with.
            report.setPipelineRunId(pipelineRunId);
            batchRunId.ifPresent(report::setBatchRunId);
            Meta.setMeta(report.getMeta(), user);
        }
        return testReportRepository.saveAll(reports);
    }

    @Transactional
    public List<TestReport> approveTestReports(List<TestReport> reports, String userId, UserDetailsImpl user) {
        // An unknown id anywhere in the list returns null before anything changes. For example,
        // three ids where only the third is unknown leave all three reports untouched.
        List<TestReport> stored = stored(reports);
        if (stored == null) {
            return null;
        }
        for (TestReport report : stored) {
            // A report that is already approved is approved again, and approvedBy and completedAt
            // are overwritten.
            report.setApproved(true);
            report.setApprovedBy(userId);
            report.setCompletedAt(new Date());
            Meta.setMeta(report.getMeta(), user);
        }
        return testReportRepository.saveAll(stored);
    }

    /**
     * Signs out approved reports with their result; any unapproved report refuses the whole call.
     */
    @Transactional
    public List<TestReport> signOutTestReports(List<TestReport> reports, String userId, UserDetailsImpl user) {
        List<TestReport> stored = stored(reports);
        // Approval is read from the stored copies, so an approved flag sent in the request has no
        // effect. One unapproved report among many stops the call before any report is signed out.
        if (stored == null || stored.stream().anyMatch(report -> !report.isApproved())) {
            return null;
        }
        stored.forEach(report -> signOut(report, SignedOutType.RESULT, userId, user));
        return testReportRepository.saveAll(stored);
    }

    /**
     * Stores the retest request; with noResult the report is signed out as NO_RESULT.
     */
    @Transactional
    public List<TestReport> requestReTestForTestReports(List<TestReport> reports, RetestActionType type, boolean noResult,
                                                        String notes, String userId, UserDetailsImpl user) {
        List<TestReport> stored = stored(reports);
        if (stored == null) {
            return null;
        }
        for (TestReport report : stored) {
            // These values overwrite the stored ones on every listed report, so a null notes
            // clears earlier notes.
            report.setRetestType(type);
            report.setNoResult(noResult);
            report.setNotes(notes);
            Meta.setMeta(report.getMeta(), user);
            // Without noResult, the report's signed-out state is left as it was. With it, signOut
            // also marks the report available even though it was never approved.
            if (noResult) {
                signOut(report, SignedOutType.NO_RESULT, userId, user);
            }
        }
        return testReportRepository.saveAll(stored);
    }

    /**
     * Counts the reports, of one laboratory when given, created on or after the yyyy-MM-dd date
     * when given.
     */
    public Map<String, Long> getTestReportResults(Optional<String> labId, String afterDate) {
        // A null afterDate means no cutoff. java.sql.Date.valueOf throws IllegalArgumentException
        // for text that is not yyyy-MM-dd. The Calendar gets local midnight at the start of that
        // day.
        Optional<Calendar> after = Optional.ofNullable(afterDate).map(date -> {
            Calendar cal = Calendar.getInstance();
            cal.setTime(java.sql.Date.valueOf(date));
            return cal;
        });
        // A LinkedHashMap keeps the keys in insertion order, so callers see total, approved,
        // signedOut and awaiting in that order.
        Map<String, Long> results = new LinkedHashMap<>();
        // Each figure is a separate count query with the same lab and date filters. approved and
        // signedOut overlap, since a report can be both, so the figures need not add up to total.
        results.put("total", testReportRepository.count(ServiceUtils.matching(Map.of("labId", labId), after)));
        results.put("approved", testReportRepository.count(ServiceUtils.matching(Map.of("labId", labId, "approved", Optional.of(true)), after)));
        results.put("signedOut", testReportRepository.count(ServiceUtils.matching(Map.of("labId", labId, "signedOut", Optional.of(true)), after)));
        // No report kind is passed, so awaiting reports of every kind are counted.
        results.put("awaiting", testReportRepository.count(awaiting(labId, Optional.empty(), after)));
        return results;
    }

    public List<TestReport> getAllAwaitingReports() {
        // Passing null for both arguments means neither the laboratory nor the report kind is
        // filtered.
        return getAwaitingReports(null, null);
    }

    /**
     * Reports neither approved nor signed out, of the laboratory and report kind when given.
     */
    public List<TestReport> getAwaitingReports(String labId, String reportType) {
        // reportType must match a ReportConfiguration constant name exactly, including case; any
        // other text makes valueOf throw IllegalArgumentException.
        return testReportRepository.findAll(awaiting(Optional.ofNullable(labId),
                Optional.ofNullable(reportType).map(ReportConfiguration::valueOf), Optional.empty()));
    }

    /**
     * Reports neither approved nor signed out, matching the given filters; both the awaiting count
     * and the awaiting lists use it.
     */
    private Specification<TestReport> awaiting(Optional<String> labId, Optional<ReportConfiguration> report, Optional<Calendar> after) {
        // A report counts as awaiting only if both flags are false. A report signed out as
        // NO_RESULT without approval is therefore not awaiting.
        return ServiceUtils.matching(Map.of("labId", labId, "reportConfiguration", report,
                "approved", Optional.of(false), "signedOut", Optional.of(false)), after);
    }

    /**
     * Throws EmptyResultDataAccessException for an unknown id.
     */
    public void delete(String id, UserDetailsImpl user) {
        testReportRepository.deleteById(id);
    }

    /**
     * The stored reports with the ids of the given ones, or null when any id is unknown.
     */
    private List<TestReport> stored(List<TestReport> reports) {
        // Reports are fetched one at a time, so n ids cost n lookups. The result follows the
        // request order, and a repeated id appears twice.
        List<TestReport> stored = new ArrayList<>();
        for (TestReport report : reports) {
            // A report sent without an id makes findById throw IllegalArgumentException instead of
            // the method returning null.
            Optional<TestReport> found = testReportRepository.findById(report.getId());
            if (found.isEmpty()) {
                return null;
            }
            stored.add(found.get());
        }
        return stored;
    }

    private void signOut(TestReport report, SignedOutType type, String userId, UserDetailsImpl user) {
        report.setSignedOut(true);
        report.setSignedOutBy(userId);
        report.setSignedOutType(type);
        report.setAvailable(true);
        // firstAvailableAt is set only on the first sign-out. A later sign-out, for example after
        // a retest, keeps the original time.
        if (report.getFirstAvailableAt() == null) {
            report.setFirstAvailableAt(new Date());
        }
        Meta.setMeta(report.getMeta(), user);
    }
}
