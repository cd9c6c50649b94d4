/*
 * Reads, searches, stores and deletes sequencing batch runs through BatchRunRepository.
 * ServiceUtils turns the optional sort field and direction into a sorted page request, and turns
 * the optional filters into a query. Every write goes through save, which hands the run's Meta and
 * the acting user to Meta.setMeta before storing. update loads the stored run, copies its Meta
 * onto the incoming one and then calls save, so it only works for an id that is already stored.
 */
package com.galvitro.api.services.lab;

import com.galvitro.api.controllers.SortType;
import com.galvitro.api.controllers.lab.types.BatchRunSortBy;
import com.galvitro.api.models.core.Meta;
import com.galvitro.api.models.laboratory.BatchRun;
import com.galvitro.api.repositories.BatchRunRepository;
import com.galvitro.api.services.ServiceUtils;
import com.galvitro.api.services.auth.UserDetailsImpl;

import java.util.Calendar;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * Sequencing batch runs.
 */
@Service
public class BatchRunService {

    /**
     * The only state the service holds; every method reads or writes through this repository.
     */
    @Autowired
    private BatchRunRepository batchRunRepository;

    public Optional<BatchRun> getBatchRun(String id) {
        return batchRunRepository.findById(id);
    }

    /**
     * ServiceUtils.sorted combines the page request with the optional sort field and direction;
     * search below builds its ordering the same way.
     */
    public Page<BatchRun> getAllBatches(Optional<BatchRunSortBy> sortBy, Optional<SortType> sortDirection, Pageable pageable) {
        return batchRunRepository.findAll(ServiceUtils.sorted(pageable, sortBy, sortDirection));
    }

    /**
     * Matches each given filter by equality and, with a cutoff, runs created at or after it.
     */
    public Page<BatchRun> search(Optional<String> pipelineRunId, Optional<String> sequencingRunId, Optional<String> pipelineVersion,
                                 Optional<String> modelId, Optional<Boolean> reviewed, Optional<String> labId, Optional<String> limsId, Optional<Calendar> after,
                                 Optional<BatchRunSortBy> sortBy, Optional<SortType> sortDirection, Pageable pageable) {
        // Map.of rejects null values, so every filter argument must be an Optional, possibly
        // empty, never null. The map has no fixed order, so the filters built from it cannot rely
        // on order.
        Map<String, Optional<?>> filters = Map.of("pipelineRunId", pipelineRunId, "sequencingRunId", sequencingRunId,
                "pipelineVersion", pipelineVersion, "modelId", modelId, "reviewed", reviewed, "labId", labId, "limsId", limsId);
        return batchRunRepository.findAll(ServiceUtils.matching(filters, after), ServiceUtils.sorted(pageable, sortBy, sortDirection));
    }

    public BatchRun save(BatchRun batch, UserDetailsImpl user) {
        Meta.setMeta(batch.getMeta(), user);
        return batchRunRepository.save(batch);
    }

    /**
     * Saves the run when its id is known, keeping its creation stamp; otherwise null.
     */
    public BatchRun update(BatchRun batch, UserDetailsImpl user) {
        // batch.getId() must be set, because Spring Data's findById throws
        // IllegalArgumentException for a null id instead of returning empty.
        Optional<BatchRun> stored = batchRunRepository.findById(batch.getId());
        if (stored.isEmpty()) {
            return null;
        }
        // The Meta sent by the caller is thrown away and replaced by the stored one before save
        // passes it to Meta.setMeta.
        batch.setMeta(stored.get().getMeta());
        return save(batch, user);
    }

    /**
     * Throws EmptyResultDataAccessException for an unknown id.
     */
    public void delete(String id, UserDetailsImpl user) {
        batchRunRepository.deleteById(id);
    }
}
