/*
 * Spring Data JPA CRUD for ShippingCarrier entities keyed by String id, with no custom queries.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.fulfillment.ShippingCarrier;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ShippingCarrierRepository extends JpaRepository<ShippingCarrier, String> {
}
