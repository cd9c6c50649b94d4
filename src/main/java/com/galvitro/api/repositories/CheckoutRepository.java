/*
 * Spring Data repository; findByToken returns an empty Optional when no checkout has that token.
 */
package com.galvitro.api.repositories;

import com.galvitro.api.models.commerce.Checkout;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CheckoutRepository extends JpaRepository<Checkout, String> {

    Optional<Checkout> findByToken(String token);
}
