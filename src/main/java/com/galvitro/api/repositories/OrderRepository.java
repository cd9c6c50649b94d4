/*
 * Spring Data JPA CRUD and paging for Order entities keyed by String id.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.commerce.Order;

import org.springframework.data.jpa.repository.JpaRepository;

public interface OrderRepository extends JpaRepository<Order, String> {
}
