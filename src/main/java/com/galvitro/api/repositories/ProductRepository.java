/*
 * Spring Data JPA CRUD for Product entities keyed by String id.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.commerce.Product;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductRepository extends JpaRepository<Product, String> {
}
