/*
 * Spring Data JPA access to LaboratoryOrder entities by String id, with lookups by order line item
 * id and by test run id.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.laboratory.LaboratoryOrder;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LaboratoryOrderRepository extends JpaRepository<LaboratoryOrder, String> {

    List<LaboratoryOrder> findByOrderLineItemId(String orderLineItemId);

    List<LaboratoryOrder> findByTestRunId(String testRunId);
}
