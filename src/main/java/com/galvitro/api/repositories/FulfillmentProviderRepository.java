/*
 * Spring Data repository giving FulfillmentProvider the standard CRUD and paging methods by String
 * id.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.fulfillment.FulfillmentProvider;

import org.springframework.data.jpa.repository.JpaRepository;

public interface FulfillmentProviderRepository extends JpaRepository<FulfillmentProvider, String> {
}
