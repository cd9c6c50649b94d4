/*
 * Spring Data JPA access to LabConstants entities by String id; no custom queries.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.tests.LabConstants;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LabConstantsRepository extends JpaRepository<LabConstants, String> {
}
