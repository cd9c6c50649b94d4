/*
 * Spring Data JPA access to LaboratoryStatistics by String id, fetching at most one row per
 * laboratory id.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.LaboratoryStatistics;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LaboratoryStatisticsRepository extends JpaRepository<LaboratoryStatistics, String> {

    Optional<LaboratoryStatistics> findFirstByLaboratoryId(String laboratoryId);
}
