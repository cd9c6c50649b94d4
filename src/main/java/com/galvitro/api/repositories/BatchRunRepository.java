/*
 * Spring Data repository for BatchRun; the specification executor adds queries filtered by
 * Criteria predicates.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.BatchRun;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface BatchRunRepository extends JpaRepository<BatchRun, String>, JpaSpecificationExecutor<BatchRun> {

    /**
     * Returns one match even when several rows share the id, but which one is unordered.
     */
    Optional<BatchRun> findFirstByPipelineRunId(String pipelineRunId);
}
