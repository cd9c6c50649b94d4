/*
 * Spring Data JPA access to Kit entities by String id, plus lookup by sample number.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.Kit;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface KitRepository extends JpaRepository<Kit, String> {

    List<Kit> findBySampleNumber(String sampleNumber);
}
